/*
 * First-run guide: a ViewPager shows the guide pages from GuidePageAdapter, and the launch button
 * appears only on the last page. Tapping it records the current version code through SplashKeeper.
 * It then opens the main screen for a logged-in user, or the login screen otherwise, and finishes.
 */
package com.dalberen.qinzhou.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.dalberen.qinzhou.MainActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.account.login.LoginIndexActivity;
import com.dalberen.qinzhou.adpter.GuidePageAdapter;
import com.dalberen.qinzhou.net.logic.AccountLogic;
import com.dalberen.qinzhou.util.DeviceInfo;

/**
 * 引导页：翻完R.array.array_guide_page的图片后记下当前版本，进入登录页或主界面。
 */
public class GuidePageActivity extends Activity implements View.OnClickListener {
    private ViewPager mPager;
    private Button mBtnLaunch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        mPager = (ViewPager) findViewById(R.id.vp_guide_pager);
        mBtnLaunch = (Button) findViewById(R.id.btn_guide_launch_home);
        final GuidePageAdapter adapter = new GuidePageAdapter(this);
        mPager.setAdapter(adapter);
        mBtnLaunch.setOnClickListener(this);
        // Set before any page change happens, so a guide of zero or one page shows the button at
        // once instead of waiting for a swipe that never comes.
        mBtnLaunch.setVisibility(adapter.getCount() <= 1 ? View.VISIBLE : View.GONE);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 最后一页才显示进入按钮
                mBtnLaunch.setVisibility(position == adapter.getCount() - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The launch button is the only view with this listener, so any click here means leaving
        // the guide.
        SplashKeeper.saveGuidePage(this, String.valueOf(DeviceInfo.getVersionCode(this)));
        Class<?> next = new AccountLogic().isLogon(this) ? MainActivity.class : LoginIndexActivity.class;
        startActivity(new Intent(this, next));
        // Finishing keeps the back key from returning to the guide.
        finish();
    }
}
