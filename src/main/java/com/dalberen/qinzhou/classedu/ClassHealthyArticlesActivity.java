/*
 * A screen that shows health articles in five tabs, one per stage from early pregnancy to newborn.
 * initFragment builds one list fragment per topic id and hands it the id and tab label in its
 * arguments. initView then puts those fragments into a pager and ties the tab indicator to it. The
 * back button in the title bar closes the screen.
 */
package com.dalberen.qinzhou.classedu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalberen.qinzhou.MainFragmentPagerAdapter;
import com.dalberen.qinzhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 课堂文章
 */
public class ClassHealthyArticlesActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * This array runs in parallel with EDU_IDS: label i names topic id i. The loop in initFragment
	 * counts over EDU_IDS and indexes this array, so both must keep the same length and order.
	 */
	private final String[] EDU_LABELS = { "孕早期", "孕中期", "孕晚期", "月子期","新生儿" };
	private final String[] EDU_IDS = { "bd61e214c72c4c7eb637e2e2d51e9a84",
			"d016708418c249c7bd6bdcd52d96ae19",
			"7d94f7bd509645049351bc6304462e1e",
			"1acff5f3dd1749e28bbbc967313fe10b",
			"7ca443574f544d49882e0bf77fe283d2" };
	private ViewPager viewPager = null;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_class_healthy_articles);
		// The fragments must exist before initView, because the pager adapter and the offscreen
		// limit are both built from fragmentList.
		initFragment();
		initView();
	}

	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.deer_title_text);
		tvTitle.setText(R.string.class_healthy_articles);
		findViewById(R.id.deer_title_back).setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager_class_fragment_tab);
		MainFragmentPagerAdapter pagerAdapter = new MainFragmentPagerAdapter(
				this.getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(pagerAdapter);
		// With the limit set to the page count (5), every tab's fragment stays alive once created,
		// so switching tabs does not rebuild a list.
		viewPager.setOffscreenPageLimit(fragmentList.size());
		ViewPagerTabIndicator tabIndicator = (ViewPagerTabIndicator) findViewById(R.id.tabindicator_class_articles_scrollview);
		tabIndicator.setParams(0, 0, EDU_LABELS, viewPager, true);
		
	}

	private void initFragment() {
		ClassHealthyArticlesFragment articlesFragment;
		// Each fragment gets its own Bundle. ClassHealthyArticlesFragment reads these two keys in
		// initIntentData to pick the topic to request.
		for(int i = 0; i < EDU_IDS.length; i++){
			articlesFragment = new ClassHealthyArticlesFragment();
			Bundle bundle = new Bundle();
			bundle.putString(ClassHealthyArticlesFragment.KEY_CLASS_EDU_ID, EDU_IDS[i]);
			bundle.putString(ClassHealthyArticlesFragment.KEY_CLASS_EDU_LABEL, EDU_LABELS[i]);
			articlesFragment.setArguments(bundle);
			fragmentList.add(articlesFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's back view is the only click source handled. It closes the screen.
		case R.id.deer_title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
