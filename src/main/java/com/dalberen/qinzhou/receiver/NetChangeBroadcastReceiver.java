/*
 * Listens for connectivity-change broadcasts and passes them to one registered NetWorkEvent. A
 * broadcast is passed on only when the device is connected and more than ten seconds have passed
 * since the last one passed on. Broadcasts that report a disconnection never reach the listener.
 */
package com.dalberen.qinzhou.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dalberen.qinzhou.util.NetUtil;

public class NetChangeBroadcastReceiver extends BroadcastReceiver
{
    public interface NetWorkEvent
    {
        public void onNetWorkChange(boolean isConnected);
    }

    private final String TAG = NetChangeBroadcastReceiver.class.getSimpleName();

    private NetWorkEvent event = null;
    /**
     * Time in milliseconds of the last broadcast passed on. Starting at 0 lets the first connected
     * broadcast through.
     */
    private long timeFlag = 0;

    public void setEvent(NetWorkEvent event)
    {
        this.event = event;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION) && event != null)
        {// 网络状态变化
            boolean isConnected = NetUtil.isConnected(context);
            long currentTime = System.currentTimeMillis();
            // Example: the last event at 5,000 ms and a broadcast at 12,000 ms gives 7,000 ms, so
            // the broadcast is dropped.
            if (((currentTime - timeFlag) > 10 * 1000) && isConnected)
            {// 间隔10s 且已链接网络
                timeFlag = currentTime;
                event.onNetWorkChange(isConnected);
            }
        }
    }

}
