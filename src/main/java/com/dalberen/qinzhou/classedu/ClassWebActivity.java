/*
 * Shows either a class-education article or a wiki page in a WebView, with a loading overlay, a
 * favorite checkbox and a share button. onCreate reads the launching intent first, then builds the
 * overlay, then initView. initView either fetches a wiki URL from the server or builds an article
 * content URL from the entity's ids and type. When page progress reaches 100, the overlay is
 * hidden or shows a failure tip, depending on the isError flag that the WebViewClient's error
 * callback sets. The favorite query, save and cancel calls share one refId/type derivation, and
 * their outcome is recorded on the intent passed to setResult.
 */
package com.dalberen.qinzhou.classedu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.AccountKeeper;
import com.dalberen.qinzhou.common.views.LoadingView;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.net.logic.ClassEduLogic;
import com.dalberen.qinzhou.net.logic.CollectionLogic;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.qinzhou.util.NetUtil;
import com.dalberen.qinzhou.util.TipsUtil;

/**
 * The label "wiki" switches the screen to wiki mode: no title, no bottom bar, no collection calls,
 * and the back key walks the page history.
 */
public class ClassWebActivity extends BaseActivity implements OnClickListener {
	private final String TAG = ClassWebActivity.class.getSimpleName();
	/**
	 * Prefix for article content URLs built in initView.
	 */
	private final String BASE_URL = DeerConfig.SERVER_HOST;

	private ImageView mIvBack;
	private TextView mTvTitle;
	private WebView mWebView;

	private RelativeLayout classWebLoadingView = null;
	private ClassEduArticleEntity mArticleEntity;
	private CheckBox mCbCollection;
	private String mUserId, mUrl;
	/**
	 * The launching intent, also handed to setResult in initData; the collection callbacks add or
	 * remove CLASS_ARTICLE_COLLECTION_REMOVE on this same object.
	 */
	private Intent data;
	/**
	 * Written by page JavaScript through DeerJs.getBrowseCount.
	 */
	private int mBrowseCount;

	private CollectionLogic mLogic = new CollectionLogic();
	private LoadingView loadingView = null;

	private String mLabel;
	/**
	 * Set by onReceivedError, cleared by reload, and read once progress reaches 100 to choose
	 * between the failure tip and hiding the overlay.
	 */
	private boolean isError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_web);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// Order matters: initView reads mLabel and mArticleEntity, which initData sets, and it
		// adds loadingView's view and calls loading(), so both init methods must run before it.
		initData();
		initLoadingView();
		initView();
	}

	private void initLoadingView() {
		loadingView = new LoadingView(this, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry action of the overlay's failure state.
				reload();
			}
		});
	}

	private void loading() {
		loadingView.onLoading();
	}

	private void reload() {
		isError = false;
		// A wiki page whose URL request failed has no URL in the WebView to reload, so the URL is
		// fetched again instead.
		if ("wiki".equals(mLabel) && mWebView.getUrl() == null) {
			getWikiUrl();
		} else {
			mWebView.reload();
		}
		loadingView.onLoading();
	}

	private void loadingSuccess() {
		loadingView.hideSelf();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	private void loadingFail() {
		// The generic tip is replaced by the network tip only when NetUtil reports no connection.
		String tips = getResources().getString(R.string.deer_error_tip_default);
		// 判断网络情况
		if (!NetUtil.isConnected(this)) {
			tips = getResources().getString(R.string.deer_net_err);
		}
		loadingView.onLoadingFailed(tips);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deer_title_back:
			// The title back button steps back through WebView history and finishes only when
			// there is none.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}

			break;

		case R.id.rb_class_favorite:
			checkCollection();
			break;
		default:
			break;

		}
	}

	private void initData() {
		data = getIntent();
		mArticleEntity = (ClassEduArticleEntity) data
				.getSerializableExtra("CLASS_ARTICLE");
		// The result is set up front, so the caller gets RESULT_OK with this intent however the
		// screen is left.
		setResult(RESULT_OK, data);
		// User id sent with every collection request.
		mUserId = AccountKeeper.fetchAccountEntity(this).getUserId();
		mLabel = data.getStringExtra("CLASS_EDU_LABEL");
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.deer_title_back);
		mIvBack.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.deer_title_text);
		mWebView = (WebView) findViewById(R.id.wv);
		classWebLoadingView = (RelativeLayout) findViewById(R.id.class_web_loading);
		// The overlay sits inside class_web_loading, which is stretched to match its parent so it
		// covers the content area.
		classWebLoadingView.addView(loadingView.getView());
		ViewGroup.LayoutParams params = classWebLoadingView.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		classWebLoadingView.setLayoutParams(params);

		loading();
		// 加载百科
		if ("wiki".equals(mLabel)) {
			mTvTitle.setText("");
			getWikiUrl();
			// Wiki mode hides the bottom bar with the favorite and share controls.
			findViewById(R.id.linear_buttom)
					.setVisibility(View.GONE);

			// Consumes the back key only when there is history to go back to; otherwise it returns
			// false and normal back handling runs.
			mWebView.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean consumed = false;
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							if (mWebView.canGoBack()) {
								mWebView.goBack();
								consumed = true;
							}
						}
					}
					return consumed;
				}
			});
		} else {
			// 加载文章
			mTvTitle.setText("文章详情");
			// Example: with empty type and empty eduId, id 42 gives BASE_URL +
			// "/appsearchengine/content.do?id=42". With empty type and eduId set, the query is
			// eduId=<contentId>. Type "y" in any case gives id=<contentId>, and any other type
			// gives eduId=<contentId>.
			if (TextUtils.isEmpty(mArticleEntity.getType())) {
				mUrl = BASE_URL
						+ "/appsearchengine/content.do?"
						+ (TextUtils.isEmpty(mArticleEntity.getEduId()) ? "id="
								+ mArticleEntity.getId() : "eduId="
								+ mArticleEntity.getContentId());
			} else {
				mUrl = BASE_URL
						+ "/appsearchengine/content.do?"
						+ ("y"
								.equalsIgnoreCase(mArticleEntity.getType()) ? "id="
								+ mArticleEntity.getContentId() : "eduId="
								+ mArticleEntity.getContentId());
			}
			mWebView.loadUrl(mUrl);
		}

		// Returning true after loadUrl keeps link navigation inside this WebView.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 覆盖掉浏览器默认的方法, 取而代之的是本应用程序的具体实现
				view.loadUrl(url);
				return true;
			}
		});

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Page script reaches DeerJs as window.deer, so the page can call deer.getBrowseCount(n).
		mWebView.addJavascriptInterface(new DeerJs(),"deer");
		/**
		 * 判断webview加载是否成功失败
		 */
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				// Intermediate progress values are ignored; success or failure is decided only
				// when the load completes.
				if (newProgress == 100) {
					LogUtil.d(TAG, "newProgress=" + newProgress + ",isError="
							+ isError);
					if (isError) {
						loadingFail();
					} else {
						loadingSuccess();
					}
				}
			}
		});
		// Records load errors in isError and, as above, opens links inside the WebView.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				isError = true;
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 覆盖掉浏览器默认的方法, 取而代之的是本应用程序的具体实现
				view.loadUrl(url);
				return true;
			}
		});

		findViewById(R.id.tv_class_share).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						showShare();
					}
				});

		// The checkbox exists only in article mode, where its initial state comes from the server.
		if (!"wiki".equals(mLabel)) {
			mCbCollection = (CheckBox) findViewById(R.id.rb_class_favorite);
			mCbCollection.setOnClickListener(this);
			getHasCollection();
		}

		setBottomDrawable();
	}

	/**
	 * Runs after a click has already toggled the checkbox. Example: empty eduId with type "y" and
	 * contentId "88" sends type "y", refId "88", plus title and image. eduId set with type "c"
	 * sends type "c", refId contentId, and empty title and image.
	 */
	private void checkCollection() {
		String type = "";
		String remark = "";
		String title = "";
		String image = "";
		String refId = "";

		if (TextUtils.isEmpty(mArticleEntity.getEduId())) {
			type = "y";
			title = mArticleEntity.getTitle();
			image = mArticleEntity.getImg();
			refId = String.valueOf(mArticleEntity.getId());
			if (!TextUtils.isEmpty(mArticleEntity.getType())
					&& "y"
							.equalsIgnoreCase(mArticleEntity.getType())) {
				refId = mArticleEntity.getContentId();
			}
		} else {
			refId = mArticleEntity.getContentId();
			if ("y"
					.equalsIgnoreCase(mArticleEntity.getType())) {
				type = "y";
				title = mArticleEntity.getTitle();
				image = mArticleEntity.getImg();
			} else {
				type = "c";
			}
		}

		// Checked here means the user has just selected the favorite, so it is saved; unchecked
		// means it is cancelled.
		if (mCbCollection.isChecked()) {
			mLogic.saveCollection(this, mUserId, refId, type, remark, title,
					image, new NetCallBack<Void>() {
						@Override
						public void onSuccess(Void result) {
							TipsUtil.showTips(ClassWebActivity.this,
									R.string.class_edu_success);
							if (data
									.hasExtra("CLASS_ARTICLE_COLLECTION_REMOVE")) {
								data.removeExtra("CLASS_ARTICLE_COLLECTION_REMOVE");
							}
						}

						@Override
						public void onFailed(int ret, String errMsg) {
							// Reverts the toggle so the checkbox matches the server after a failed
							// save.
							mCbCollection.setChecked(false);
							TipsUtil.showTips(ClassWebActivity.this,
									R.string.class_edu_failded);
						}
					});
		} else {
			mLogic.cancelCollection(this, "", mUserId
					, refId, type, new NetCallBack<Void>() {
						@Override
						public void onSuccess(Void result) {
							TipsUtil.showTips(ClassWebActivity.this,
									R.string.class_edu_collection_cancel);
							// Tells the caller through the result intent that this article was
							// removed; a later successful save deletes the marker again.
							data.putExtra("CLASS_ARTICLE_COLLECTION_REMOVE",true);
						}

						@Override
						public void onFailed(int ret, String errMsg) {
							mCbCollection.setChecked(true);
							TipsUtil.showTips(ClassWebActivity.this,
									R.string.class_edu_collection_operate_failed);
						}
					});
		}

	}

	/**
	 * Uses the same refId/type rules as checkCollection, so the query matches what a save would
	 * store. On failure the checkbox is left as it is.
	 */
	private void getHasCollection() {
		String type = "";
		String refId = "";
		if (TextUtils.isEmpty(mArticleEntity.getEduId())) {
			type = "y";
			// As in checkCollection, only type "y" selects contentId.
			if (!TextUtils.isEmpty(mArticleEntity.getType())
					&& "y".equalsIgnoreCase(mArticleEntity.getType())) {
				refId = mArticleEntity.getContentId();
			} else {
				refId = String.valueOf(mArticleEntity.getId());
			}
		} else {
			refId = mArticleEntity.getContentId();
			if ("y"
					.equalsIgnoreCase(mArticleEntity.getType())) {
				type = "y";
			} else {
				type = "c";
			}
		}
		mLogic.requestHasCollection(this, mUserId, refId, type,
				new NetCallBack<Boolean>() {
					@Override
					public void onSuccess(Boolean result) {
						if (result) {
							mCbCollection.setChecked(true);
						} else {
							mCbCollection.setChecked(false);
						}
					}

					@Override
					public void onFailed(int ret, String errMsg) {

					}
				});
	}

	/**
	 * On success the overlay is hidden and the returned URL is loaded; the progress callback then
	 * judges that page's own load.
	 */
	private void getWikiUrl() {
		ClassEduLogic logic = new ClassEduLogic();
		logic.getWikiUrl(this, new NetCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				loadingSuccess();
				String url = result;
				mWebView.loadUrl(url);
			}

			@Override
			public void onFailed(int ret, String errMsg) {
				loadingFail();
			}
		});

	}

	/**
	 * Chooses share text and image by branch. With no eduId it uses title/img. With eduId and an
	 * empty or "c" type it uses conTitle/conAtach. Any other type uses title/img. Texts over 20
	 * characters keep their first 19, so a 25-char title becomes 19 chars, while a 20-char title
	 * stays whole.
	 */
	private void showShare() {
		String text = "";
		String img = "";
		if (TextUtils.isEmpty(mArticleEntity.getEduId())) {
			if (mArticleEntity.getTitle().length() <= 20) {
				text = mArticleEntity.getTitle();
			} else {
				text = mArticleEntity.getTitle().substring(0,
						19);
			}
			img = mArticleEntity.getImg();
		} else {
			if (TextUtils.isEmpty(mArticleEntity.getType())) {
				if (mArticleEntity.getConTitle().length() <= 20) {
					text = mArticleEntity.getConTitle();
				} else {
					text = mArticleEntity.getConTitle().substring(0,
							19);
				}
				img = mArticleEntity.getConAtach();
			} else {
				if ("c"
						.equalsIgnoreCase(mArticleEntity.getType())) {
					if (mArticleEntity.getConTitle().length() <= 20) {
						text = mArticleEntity.getConTitle();
					} else {
						text = mArticleEntity.getConTitle().substring(0,
								19);
					}
					img = mArticleEntity.getConAtach();
				} else {
					if (mArticleEntity.getTitle().length() <= 20) {
						text = mArticleEntity.getTitle();
					} else {
						text = mArticleEntity.getTitle().substring(0,
								19);
					}
					img = mArticleEntity.getImg();
				}
			}
		}

		// The SDK is initialised before OnekeyShare is built.
		ShareSDK.initSDK(this);
		// A final copy, so the customize callback can read the text.
		final String textTemp = text;
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.app_name));
		// titleUrl是标题的网络链接
		oks.setTitleUrl(mUrl);
		// text是分享文本
		oks.setText(text);

		// imageUrl是图片的网络路径
		oks.setImageUrl(DeerConfig.GET_ATTACH_URL + img);
		// The image URL is DeerConfig.GET_ATTACH_URL followed by the image path chosen above.
		oks.setUrl(mUrl);
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(mUrl);
		// Only for Sina Weibo, the text becomes the trimmed text plus mUrl; other platforms keep
		// the text set above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform,
					cn.sharesdk.framework.Platform.ShareParams paramsToShare) {
				if (SinaWeibo.NAME.equals(platform.getName())) { // 检查是否是新浪微博
					String text = textTemp + mUrl;
					paramsToShare.setText(text);
				}
			}
		});
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 设置底部图标
	 * */
	private void setBottomDrawable() {
		// Both icons use the d24 dimension. setCompoundDrawables draws nothing without bounds,
		// which is why setBounds is called first.
		int width = getResources().getDimensionPixelOffset(R.dimen.d24);
		int height = getResources().getDimensionPixelOffset(R.dimen.d24);
		CheckBox favoriteChecked = (CheckBox) findViewById(R.id.rb_class_favorite);
		TextView shareChecked = (TextView) findViewById(R.id.tv_class_share);

		Drawable mDrawableFavorite = getResources().getDrawable(
				R.drawable.icon_favorite_selector);
		mDrawableFavorite.setBounds(0, 0, width, height);
		// The icon is placed above the checkbox label.
		favoriteChecked.setCompoundDrawables(null, mDrawableFavorite, null,
				null);

		Drawable mDrawableShare = getResources().getDrawable(
				R.drawable.icon_share_seletor);
		mDrawableShare.setBounds(0, 0, width, height);
		shareChecked.setCompoundDrawables(null, mDrawableShare, null, null);
	}
	
	/**
	 * Exposed to page JavaScript as "deer"; the WebView calls its methods off the UI thread.
	 */
	class DeerJs {
		@JavascriptInterface
		public void getBrowseCount(int browseCount) {
			mBrowseCount = browseCount;
			// The count is also stored on the article entity as a string.
			mArticleEntity.setConBrowse(mBrowseCount+"");
			LogUtil.d(TAG, mBrowseCount+" !!");
		}
	}
}
