/*
 * Shows a list of bookable time slots in a dimmed dialog set to the right side of the screen and
 * reports the tapped slot through a callback. reserveTime inflates the layout, backs the list with
 * a ReserveTimeAdapter over the same list it later indexes, sizes the window, shows it, and only
 * then attaches the click listener. A tap closes the dialog before calling onSuccess with the
 * chosen entity. Dismissing the dialog with the back key calls nothing.
 */
package com.dalberen.qinzhou.reserve;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.util.DeviceInfo;
import com.dalberen.qinzhou.util.LogUtil;

import java.util.List;

public class DialogReserveTime
{
    private static final String TAG = "DialogReserveTime";

    public interface DialogReserveTimeCallback
    {
        void onSuccess(ReserveTimeInfoEntity timeEntity);

        void onFailed();
    }

    public void reserveTime(Context context, final String title, final List<ReserveTimeInfoEntity> timeInfoList, final DialogReserveTimeCallback callback)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_reserve_time, null);
        TextView titleView = (TextView) view.findViewById(R.id.dialog_reserve_time_title);
        ListView msgListView = (ListView) view.findViewById(R.id.dialog_reserve_time_list);

        titleView.setText(title);
        ReserveTimeAdapter adapter = new ReserveTimeAdapter(context, timeInfoList);
        msgListView.setAdapter(adapter);

        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        window.setGravity(Gravity.RIGHT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // These offsets are measured from the right-hand gravity set above, not from the screen's
        // left edge.
        params.x = -100;
        params.y = 100;

        int statusHeight = DeviceInfo.statusHeight(context);
        float titleHeight = context.getResources().getDimension(R.dimen.title_height);
        int width = DeviceInfo.getScreenWidth(context);
        // Height fills the screen below the status bar and the title bar. For example, a screen of
        // 1920 with a status bar of 72 and a title of 144 gives 1704 pixels.
        int height = (int) (DeviceInfo.getScreenHeight(context) - titleHeight - (float) statusHeight);
        LogUtil.d(TAG, "屏幕高度：" + DeviceInfo.getScreenHeight(context) + "statusHeight=" + statusHeight + ",titleHeight=" + titleHeight + ",height=" + height);
        // Width is 72 percent of the screen width, truncated, so 1080 gives 777.
        params.width = (int) (width * 0.72f);
        params.height = height;
        params.dimAmount = 0.5f;
        window.setAttributes(params);
        dialog.setCancelable(true);
        dialog.show();

        msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes timeInfoList directly because the adapter shows that same
                // list in the same order.
                ReserveTimeInfoEntity entity = timeInfoList.get(position);
                LogUtil.d(TAG, "选择的时间段：" + entity.getStartTime() + "，总共号源:" + entity.getSumNum() + ",已使用：" + entity.getUseNum());
                if (dialog.isShowing())
                {
                    dialog.cancel();
                }

                if (callback != null)
                {
                    callback.onSuccess(entity);
                }
            }
        });
    }
}
