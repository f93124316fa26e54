/*
 * Builds the error screen shown when the visit history cannot be loaded. Taps on either of its two
 * tip texts become one onRefresh call on the supplied callback. The owner adds getFailView() to
 * its layout and performs the reload itself inside the callback.
 */
package com.dalberen.qinzhou.checknotify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.R;

/**
 * 产检结果历史获取失败的界面
 */
public class CheckNotifyHistoryFailView implements View.OnClickListener {

    private View failView = null;
    private TextView tvFailTips = null;
    private CheckNotifyFailCallback callback = null;

    /**
     * 失败的View
     * 
     * @param context
     */
    public CheckNotifyHistoryFailView(Context context, CheckNotifyFailCallback callback) {
        this.callback = callback;
        // Inflated with no parent, so the layout's root params are dropped; the next lines give it
        // MATCH_PARENT in both directions so it fills its container.
        failView = LayoutInflater.from(context).inflate(R.layout.view_check_notify_fail_history, null);
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        failView.setLayoutParams(params);

        tvFailTips = (TextView) failView.findViewById(R.id.tv_check_notify_fail_tips);
        failView.findViewById(R.id.tv_check_notify_fail_tips2).setOnClickListener(this);
        tvFailTips.setOnClickListener(this);
    }

    public View getFailView() {
        return failView;
    }

    /**
     * 获取失败回调
     */
    public interface CheckNotifyFailCallback {

        public void onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_notify_fail_tips:
            case R.id.tv_check_notify_fail_tips2:
                // The callback may be null, in which case the tap is ignored.
                if (callback != null) {
                    callback.onRefresh();
                }
                break;

            default:
                break;
        }

    }
}
