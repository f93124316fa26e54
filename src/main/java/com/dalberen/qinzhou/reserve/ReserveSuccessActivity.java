/*
 * Confirmation screen shown after a reservation; it reads an optional time string and optional tip
 * text from the launching intent. Missing tips leave the layout's default text, while a missing
 * time hides the time line completely. The title back button and the hardware back key both leave
 * through end, so either exit returns RESULT_OK to the caller.
 */
package com.dalberen.qinzhou.reserve;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;

public class ReserveSuccessActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Intent extra keys that the launching screen must use; both values are read as strings.
     */
    public static final String KEY_RESERVE_TIME_TXT = "reserve_time_txt";
    public static final String KEY_RESERVE_TIPS_TXT = "reserve_success_tips_txt";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_success);
        initView();
    }

    private void initView()
    {
        String reserveTime = getIntent().getStringExtra(KEY_RESERVE_TIME_TXT);
        String reserveTips = getIntent().getStringExtra(KEY_RESERVE_TIPS_TXT);

        findViewById(R.id.deer_title_back).setOnClickListener(this);

        TextView reserveTimeText = (TextView) findViewById(R.id.reserve_success_time);
        TextView reserveSucessText = (TextView) findViewById(R.id.tv_reserve_success_tips);

        if (!TextUtils.isEmpty(reserveTips))
        {
            reserveSucessText.setText(reserveTips);
        }

        if (TextUtils.isEmpty(reserveTime))
        {// 无预约时间
            reserveTimeText.setVisibility(View.GONE);
        }
        else
        {
            reserveTimeText.setText("预约时间是：" + reserveTime);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.deer_title_back:
                end();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // For the back key, end() finishes the screen first and false is returned, so the key is
        // not reported as consumed; other keys get the default handling.
        boolean handled;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                handled = false;
                end();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }

        return handled;
    }

    private void end()
    {
        this.setResult(RESULT_OK);
        this.finish();
    }
}
