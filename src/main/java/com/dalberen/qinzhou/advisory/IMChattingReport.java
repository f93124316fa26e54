/*
 * Reports each chat message handed over by the IM chatting module to the server through
 * AdvisoryLogic.sendAdvisoryMessage. reportMessage maps the message type to a one-letter code,
 * takes the text or the image URL as content, and fills either a dialogue id or a receiver
 * depending on isPeerChat; the outcome is only logged.
 */
package com.dalberen.qinzhou.advisory;

import android.content.Context;

import com.dalberen.hospital.im.ui.chatting.IChattingReport;
import com.dalberen.qinzhou.mine.advisory.AdvisoryLogic;
import com.dalberen.qinzhou.net.NetCallBack;
import com.dalberen.qinzhou.util.LogUtil;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

public class IMChattingReport implements IChattingReport{
	private String TAG = IMChattingReport.class.getSimpleName();

	private Context context = null;
	
	public IMChattingReport(Context cxt){
		this.context = cxt;
	}
	
	@Override
	public void reportMessage(ECMessage msg) {
		String sender = msg.getForm();
		String receiver = msg.getTo();
		ECMessage.Type msgContentModel = msg.getType();
		String dialogueId = "";
		String msgType = "";
		String multiReceiver = "";
		ECMessageBody msgBody = msg.getBody();
		String text = "";
		String remoteUrl = "";
		
		IMChattingReportEntity entity = new IMChattingReportEntity();
		entity.setSender(sender);
		
		// Image messages report their remote URL as text; video gets type "v" with empty text; any
		// other type leaves both type and text empty.
		if(msgContentModel == ECMessage.Type.IMAGE){
			msgType = "i";
			ECImageMessageBody imageBody = (ECImageMessageBody) msgBody;
			text = imageBody.getRemoteUrl();
			remoteUrl = imageBody.getRemoteUrl();
		}else if(msgContentModel == ECMessage.Type.TXT){
			msgType = "t";
			ECTextMessageBody textBody = (ECTextMessageBody) msgBody;
			text = textBody.getMessage();
		}else if(msgContentModel == ECMessage.Type.VIDEO){
			msgType = "v";
			
		}
		
		// Receivers starting with g or G are reported with the session id as dialogue id and no
		// receiver; all others with the receiver and no dialogue id.
		boolean isPeerChat = isPeerChat(receiver);
		if(isPeerChat){
			dialogueId = msg.getSessionId();
			multiReceiver = "多个接收者id";
			entity.setDialogueId(dialogueId);
		}else{
			entity.setReceiver(receiver);
		}
		entity.setType(msgType);
		entity.setText(text);
		entity.setMessageId(msg.getMsgId());
		// Create time is this device's clock in epoch milliseconds at report time, not the
		// message's own time.
		entity.setCreateTime(System.currentTimeMillis() + "");
		LogUtil.d(TAG, "sender=" + sender + ",receiver=" + receiver + ",dialogueId=" + dialogueId
				+ ",msgType=" + msgType + ",multiReceiver=" + multiReceiver + ",text=" + text + ",remoteUrl=" + remoteUrl);
		
		// Success and failure are only logged; a failed report is not retried.
		AdvisoryLogic.getInstance().sendAdvisoryMessage(context, entity, new NetCallBack<Void>() {

			@Override
			public void onSuccess(Void value) {
				LogUtil.d(TAG, "发送成功");
			}

			@Override
			public void onFailed(int errCode, String errMsg) {
				LogUtil.d(TAG, "发送失败");
			}
			
		});
	}

	/**
	 * A null receiver counts as not matching.
	 */
	private boolean isPeerChat(String mRecipients){
        if(mRecipients == null){
            return false;
        }
        if(mRecipients.toLowerCase().startsWith("g")){
            return true;
        }
        return false;
    }
}
