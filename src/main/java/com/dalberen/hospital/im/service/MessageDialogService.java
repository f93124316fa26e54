/*
 * For intents whose msgType is "group", reads the notice on the IntentService worker thread. For
 * an INVITE it posts to the main thread a system-alert dialog whose text is the invite's declared
 * string followed by "群组". The dialog has a single listener, which only prints a line. The
 * no-argument constructor fixes the worker thread's name, and the other lets a caller choose it.
 */
package com.dalberen.hospital.im.service;

import android.app.IntentService;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.dalberen.hospital.im.R;
import com.dalberen.hospital.im.common.dialog.ECAlertDialog;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;
import com.yuntongxun.ecsdk.im.group.ECInviterMsg;

public class MessageDialogService extends IntentService {
    /**
     * Android creates a manifest-declared service through its public no-argument constructor.
     */
    public MessageDialogService(){
        super("MessageDialogService");

    }
    public MessageDialogService(String name) {
        super(name);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String msgType = intent.getStringExtra("msgType");
        // Other message types end here, and the service stops on its own once no queued intents
        // remain.
        if(TextUtils.isEmpty(msgType)||!msgType.equals("group")){
            return;
        }
        ECGroupNoticeMessage msg = intent.getParcelableExtra("notice");
        if (msg.getType() == ECGroupNoticeMessage.ECGroupMessageType.INVITE) {
                // 收到邀请通知
                final ECInviterMsg inviterMsg = (ECInviterMsg) msg;
                // The dialog is built on the main thread: this worker's looper quits when the
                // service stops, and the dialog's input would never be handled.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                // The declared string is used as is, with no JSON parsing.
                ECAlertDialog builder =  ECAlertDialog.buildAlert(MessageDialogService.this, inviterMsg.getDeclared()+"群组",new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.out.println("data: "+1);
                        }
                    });
                    // A service has no activity window, so the dialog needs the system alert
                    // window type to appear.
                    builder.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    builder.setTitle(R.string.app_tip);
                    builder.setTitleVisibility(View.INVISIBLE);
                    builder.show();
                    }
                });
        }
    }
}
