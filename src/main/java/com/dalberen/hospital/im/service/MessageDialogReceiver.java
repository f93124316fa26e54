/*
 * Shows a system-level invite dialog when a broadcast carries msgType "group" and an INVITE
 * notice, but only if none of four listed screens is on top of the most recent task. It reads
 * userName and groupName from the invite's declared JSON to build the dialog text. Its two
 * listeners pass the serialized notice to LoginIMLogic.OperationGroupSystemMsg with false or true.
 * setContext must be called before broadcasts arrive, because while mContext is null no dialog is
 * shown.
 */
package com.dalberen.hospital.im.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.dalberen.hospital.im.R;
import com.dalberen.hospital.im.common.dialog.ECAlertDialog;
import com.dalberen.hospital.im.ui.account.LoginIMLogic;
import com.dalberen.hospital.im.ui.group.DemoGroupNotice;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.im.group.ECInviterMsg;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDialogReceiver extends BroadcastReceiver {
    /**
     * Used for the foreground check and as the context passed to OperationGroupSystemMsg, while
     * the dialog itself is built on the onReceive context.
     */
    private Context mContext;

    public void setContext(Context context){
        this.mContext=context;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        final String msgType = intent.getStringExtra("msgType");
        // A missing or different msgType ends handling here.
        if(TextUtils.isEmpty(msgType)||!msgType.equals("group")){
            return;
        }
        // Screens listed here are skipped, so no popup appears while one of them is the top
        // activity.
        if(mContext!=null&&!isForeground(mContext,"com.dalberen.qinzhou.advisory.AdvisoryIndexActivity")
                &&!isForeground(mContext,"com.dalberen.hospital.im.ui.chatting.ChattingActivity")
                &&!isForeground(mContext,"com.dalberen.hospital.im.ui.chatting.ConversationListFragment")
                &&!isForeground(mContext,"com.dalberen.hospital.im.ui.group.GroupNoticeActivity")){
            ECGroupNoticeMessage msg = intent.getParcelableExtra("notice");
            // This serialized notice is what both listeners hand on, so it is final for capture by
            // the anonymous classes.
            final DemoGroupNotice imSystemMessage = (DemoGroupNotice) intent.getSerializableExtra("system");
            if (msg.getType() == ECGroupNoticeMessage.ECGroupMessageType.INVITE) {
                    // 收到邀请通知
                    ECInviterMsg inviterMsg = (ECInviterMsg) msg;
                    JSONObject invireJSON = null;
                    String userName = "";
                    String groupName = "";
                    // If the declared string is not valid JSON, the catch leaves both names empty
                    // and the message stays empty.
                    try {
                        invireJSON = new JSONObject(inviterMsg.getDeclared());
                        if (invireJSON.has("userName")) {
                            userName = invireJSON.getString("userName");
                        }
                        if (invireJSON.has("groupName")) {
                            groupName = invireJSON.getString("groupName");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Example: userName "u1" and groupName "g1" give "u1邀请您加入群组[g1]", while a
                    // group name alone gives just "[g1]".
                    String message = "";
                    if (!TextUtils.isEmpty(userName)) {
                        message += userName + "邀请您加入群组";
                    }
                    if (!TextUtils.isEmpty(groupName)) {
                        message += "[" + groupName + "]";
                    }
                    // The first listener passes false and the second true, and
                    // ECAlertDialog.buildAlert decides which button each is bound to.
                    ECAlertDialog builder =  ECAlertDialog.buildAlert(context, message,new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginIMLogic.getInstance().OperationGroupSystemMsg(mContext,false,imSystemMessage);
                        }

                    } ,new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LoginIMLogic.getInstance().OperationGroupSystemMsg(mContext,true,imSystemMessage);
                            System.out.println("data: "+1);
                        }
                    });
                    // A receiver has no activity window, so the dialog is shown as a system alert,
                    // which Android allows only with the system-alert-window permission.
                    builder.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    builder.setTitle(R.string.app_tip);
                    // The title is set but hidden, so it keeps its space in the layout without
                    // showing.
                    builder.setTitleVisibility(View.INVISIBLE);
                    builder.show();
            }
        }



    }
    // 判断指定界面是否位于前台
    private boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className))
            return false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // At most one task comes back, the most recent, and its top activity is compared by its
        // full class name.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equals(cpn.getClassName()))
                return true;
        }
        return false;
    }

}
