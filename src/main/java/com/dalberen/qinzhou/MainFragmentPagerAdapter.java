/*
 * Feeds a ViewPager from a fixed list of fragments: page i is element i, and the page count is the
 * list size.
 */
package com.dalberen.qinzhou;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的适配器：每页是列表里对应位置的 Fragment。
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The caller's list is kept as given, so changing it later changes the pages. The pager also
	 * needs notifyDataSetChanged, which this adapter does not call.
	 */
	private List<Fragment> fragments;

	public MainFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The same fragment object is returned for its position each time; FragmentPagerAdapter
		// calls getItem only when the fragment manager lacks that page.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
