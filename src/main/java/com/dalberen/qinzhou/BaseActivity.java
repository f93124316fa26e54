/*
 * Base activity that keeps a Context reference to itself once onCreate runs.
 */
package com.dalberen.qinzhou;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 界面的基类：mContext是界面自身。
 */
public class BaseActivity extends FragmentActivity {
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext stays null until super.onCreate has run, so subclasses should use it only after
		// that.
		mContext = this;
	}
}
