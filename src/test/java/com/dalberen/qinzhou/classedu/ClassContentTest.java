/*
 * Exercises the class and education screens: video and picture lessons, articles grouped by stage,
 * collecting and sharing an article, search, and the wiki entry with its failure and retry paths.
 * The h2000dp qualifier gives a 2000dp-tall screen, so lists lay out more rows and the Screens
 * helpers can find them by text. Each test logs in its own user, waits with await for asynchronous
 * content, and follows a click by building the next activity from the started Intent. Backend
 * routes are removed and put back to force load failures.
 */
package com.dalberen.qinzhou.classedu;

import static com.dalberen.qinzhou.classedu.Screens.click;
import static com.dalberen.qinzhou.classedu.Screens.find;
import static com.dalberen.qinzhou.classedu.Screens.list;
import static com.dalberen.qinzhou.classedu.Screens.next;
import static com.dalberen.qinzhou.classedu.Screens.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalberen.qinzhou.AppTestBase;
import com.dalberen.qinzhou.MainClassFragment;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.mine.collect.MyCollectIndexActivity;
import com.dalberen.stub.backend.Backend;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** Video and picture lessons, articles by stage, the article page, collections, search, the wiki. */
@Config(qualifiers = "h2000dp")
public class ClassContentTest extends AppTestBase {

	/**
	 * Returns the last URL loaded into the screen's WebView with id wv.
	 */
	private static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.wv)).getLastLoadedUrl();
	}

	@Test
	public void aVideoLessonPlaysAndGoesFullscreen() {
		loggedIn("13900000021", "pw");
		MyClassListActivity others = list(3);
		await(() -> find(root(others), "孕期瑜伽") != null);
		click(root(others), "孕期瑜伽");
		ClassVideoDetailActivity video = next(others, ClassVideoDetailActivity.class);
		assertEquals("主讲老师：陈老师", ((TextView) video.findViewById(R.id.lesson_teacher)).getText().toString());
		StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) video.findViewById(R.id.detail_player);
		assertEquals(DeerConfig.GET_VIDEO_URL + "yoga.mp4", player.getUrl());

		// Starting playback hides the lesson title.
		player.getStartButton().performClick();
		assertTrue(player.isPlaying());
		assertFalse(video.findViewById(R.id.lesson_title).isShown());
		// Fullscreen also asks for landscape orientation.
		player.getFullscreenButton().performClick();
		assertTrue(player.isIfCurrentIsFullscreen());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());

		// The first back only leaves fullscreen, and only the second back finishes the screen.
		video.onBackPressed();
		assertFalse(player.isIfCurrentIsFullscreen());
		assertFalse(video.isFinishing());
		video.onBackPressed();
		assertTrue(video.isFinishing());
	}

	@Test
	public void aPictureLessonOpensItsPage() {
		loggedIn("13900000022", "pw");
		MyClassListActivity others = list(3);
		await(() -> find(root(others), "孕期饮食图解") != null);
		click(root(others), "孕期饮食图解");
		ClassPictureDetailWebActivity page = next(others, ClassPictureDetailWebActivity.class);
		// The picture lesson page is addressed by its lesson id, L4.
		assertEquals(DeerConfig.SERVER_HOST + "/appsearchengine/content.do?lessonId=L4", loaded(page));
	}

	@Test
	public void articlesByStageOpenCollectAndShare() {
		Backend.User user = loggedIn("13900000023", "pw");
		ClassHealthyArticlesActivity stages = Robolectric.buildActivity(ClassHealthyArticlesActivity.class).setup().get();
		await(() -> find(root(stages), "孕早期如何缓解孕吐") != null);
		// The 孕晚期 tab is the third page, so the pager moves to index 2 and loads that stage's
		// articles.
		click(root(stages), "孕晚期");
		assertEquals(2, ((ViewPager) stages.findViewById(R.id.viewpager_class_fragment_tab)).getCurrentItem());
		await(() -> find(root(stages), "孕晚期怎样数胎动") != null);

		click(root(stages), "孕早期如何缓解孕吐");
		ClassWebActivity article = next(stages, ClassWebActivity.class);
		assertEquals(DeerConfig.SERVER_HOST + "/appsearchengine/content.do?eduId=A1", loaded(article));
		// The favorite box is clicked only after the has-collection request, so the click is not
		// overwritten by that reply.
		await(() -> backend.log.contains("/appXLdoctor/getHasCollection"));
		article.findViewById(R.id.rb_class_favorite).performClick();
		await(() -> user.list("collections").size() == 1);
		// The saved collection refers to the article id that is also in the page URL.
		assertEquals("A1", user.list("collections").get(0).getAsJsonObject().get("refId").getAsString());

		// Clearing the recorded shares makes index 0 the share made by this click.
		ShareSDK.shared.clear();
		article.findViewById(R.id.tv_class_share).performClick();
		Platform.ShareParams weibo = ShareSDK.shared.get(0);
		// The share text is the article title followed directly by the page URL.
		assertEquals("孕早期如何缓解孕吐" + loaded(article), weibo.text);
		assertEquals(loaded(article), weibo.url);
	}

	@Test
	public void aCollectedArticleIsListedOpenedAndUncollected() {
		Backend.User user = loggedIn("13900000024", "pw");
		// Seeds a collection for article A3 before the collection screen loads.
		com.google.gson.JsonObject c = new com.google.gson.JsonObject();
		c.addProperty("refId", "A3");
		c.addProperty("cType", "c");
		user.list("collections").add(c);

		MyCollectIndexActivity mine = Robolectric.buildActivity(MyCollectIndexActivity.class).setup().get();
		await(() -> find(root(mine), "孕中期的唐氏筛查") != null);
		click(root(mine), "孕中期的唐氏筛查");
		Intent open = shadowOf(mine).getNextStartedActivity();
		ClassWebActivity article = Robolectric.buildActivity(ClassWebActivity.class, open).setup().get();
		CheckBox collect = (CheckBox) article.findViewById(R.id.rb_class_favorite);
		// The box turns checked once the page learns that the article is collected, and clicking
		// it then removes the collection.
		await(collect::isChecked);
		collect.performClick();
		await(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, user.list("collections").size());

		article.finish();
		// Passes the article's own result Intent back to the collection list, as returning from it
		// would.
		shadowOf(mine).receiveResult(open, Activity.RESULT_OK, shadowOf(article).getResultIntent());
		// The list reloads on the main looper, after which the uncollected article is gone.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(find(root(mine), "孕中期的唐氏筛查"));
	}

	@Test
	public void searchFindsLessonArticlesAndWikiEntries() {
		loggedIn("13900000025", "pw");
		ClassArticleSearchListActivity search = Robolectric.buildActivity(ClassArticleSearchListActivity.class).setup().get();
		EditText input = (EditText) search.findViewById(R.id.et_class_search);
		shadowOf(search).setCurrentFocus(input); // the field being typed in has the focus
		// Entering text turns the cancel button into the search button.
		input.setText("孕吐");
		assertEquals("搜索", ((TextView) search.findViewById(R.id.tv_class_search_cancel)).getText().toString());
		search.findViewById(R.id.tv_class_search_cancel).performClick();
		await(() -> find(root(search), "孕吐与妊娠剧吐") != null);
		assertNotNull(find(root(search), "孕早期如何缓解孕吐"));
		// Two articles match 孕吐, and the count line reports both.
		assertEquals("共找到 2 篇文章", ((TextView) search.findViewById(R.id.tv_class_search_result_num)).getText().toString());

		input.setText("剖宫产");
		search.findViewById(R.id.tv_class_search_cancel).performClick();
		await(() -> search.findViewById(R.id.tv_class_artilce_search_list).isShown());

		// Enter on an empty field asks nothing, so no spinner is left turning
		input.setText("");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// An empty query is refused with a toast and sends no request, so the loading layout stays
		// hidden.
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(search.findViewById(R.id.loading_layout).isShown());
	}

	@Test
	public void anArticleListOpensFromItsIntent() {
		loggedIn("13900000026", "pw");
		// The list is driven only by the CLASS_EDU_ID and CLASS_EDU_LABEL extras.
		Intent intent = new Intent(context(), ClassArticleListActivity.class)
				.putExtra("CLASS_EDU_ID", "d016708418c249c7bd6bdcd52d96ae19").putExtra("CLASS_EDU_LABEL", "孕中期");
		ClassArticleListActivity list = Robolectric.buildActivity(ClassArticleListActivity.class, intent).setup().get();
		await(() -> find(root(list), "孕中期的唐氏筛查") != null);
		// Only the requested stage's articles appear, so the early-stage article is absent.
		assertNull(find(root(list), "孕早期如何缓解孕吐"));
	}

	@Test
	public void theWikiOpensAndAFailedLoadSaysSoWithoutBlamingTheNetwork() {
		loggedIn("13900000027", "pw");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// commitNow adds MainClassFragment synchronously, so its views can be clicked straight
		// away.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainClassFragment()).commitNow();
		host.findViewById(R.id.rl_general_medicine).performClick();
		Intent open = shadowOf(host).getNextStartedActivity();
		ClassWebActivity wiki = Robolectric.buildActivity(ClassWebActivity.class, open).setup().get();
		await(() -> "http://app.client.example/appsearchengine/content.do".equals(loaded(wiki)));

		// Without the wiki URL route the page load fails, and the default error tip is shown
		// rather than a network message.
		backend.routes.remove("/appotherrequest/yituquanke.do");
		ClassWebActivity failed = Robolectric.buildActivity(ClassWebActivity.class, open).setup().get();
		String tip = failed.getString(R.string.deer_error_tip_default);
		await(() -> tip.equals(((TextView) failed.findViewById(R.id.tv_loading_fail_tips)).getText().toString()));
	}

	@Test
	public void aFailedWikiLoadIsRetried() {
		loggedIn("13900000028", "pw");
		// The handler is kept so the route can be restored before the retry.
		Backend.Handler wikiUrl = backend.routes.remove("/appotherrequest/yituquanke.do");
		Intent open = new Intent(context(), ClassWebActivity.class).putExtra("CLASS_EDU_LABEL", "wiki");
		ClassWebActivity wiki = Robolectric.buildActivity(ClassWebActivity.class, open).setup().get();
		// The reload prompt appears once the first load has failed.
		await(() -> wiki.findViewById(R.id.tv_loading_reload).isShown());
		backend.routes.put("/appotherrequest/yituquanke.do", wikiUrl);
		// Clicking the failure layout retries, and this time the wiki page loads.
		wiki.findViewById(R.id.loading_fail_layout).performClick();
		await(() -> "http://app.client.example/appsearchengine/content.do".equals(loaded(wiki)));
	}
}
