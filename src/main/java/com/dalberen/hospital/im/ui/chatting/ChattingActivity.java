/*
 * Shows the text conversation with one peer named in the launch intent and sends new text messages
 * through the SDK's chat manager. refresh always reloads the list from IMessageSqlManager. It runs
 * on create, after each successful send, and whenever an ACTION_MESSAGE broadcast names this peer;
 * each reload also marks the session read. A successful send is stored locally and reported to
 * LoginIMLogic's IChattingReport when one is set. It then fires CCPAppManager's pending click
 * listener once. The adapter picks one of two row layouts depending on whether a message was
 * received.
 */
package com.dalberen.hospital.im.ui.chatting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberen.hospital.im.R;
import com.dalberen.hospital.im.common.CCPAppManager;
import com.dalberen.hospital.im.storage.ContactSqlManager;
import com.dalberen.hospital.im.storage.IMessageSqlManager;
import com.dalberen.hospital.im.ui.SDKCoreHelper;
import com.dalberen.hospital.im.ui.account.LoginIMLogic;
import com.dalberen.hospital.im.ui.chatting.model.ChattingRowType;
import com.dalberen.hospital.im.ui.chatting.view.ChattingItemContainer;
import com.dalberen.hospital.im.ui.contact.ECContacts;
import com.dalberen.qinzhou.util.TipsUtil;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 与一位医生的文字聊天：显示会话的消息，发送文字；发出的每条消息交给 IChattingReport 上报。
 */
public class ChattingActivity extends Activity implements View.OnClickListener {

	/** 输入框预先填入的内容 */
	public static final String EXTRA_DEFAULT_TEXT = "defaultText";

	/**
	 * Peer account id. It serves as the session id for queries, sends and broadcast matching, and
	 * is never empty after onCreate.
	 */
	private String mRecipients;
	private String mUserName;
	private String mAvatar;
	private ListView mListView;
	private EditText mEditText;
	/**
	 * Filled only by refresh; the adapter reads straight from this list.
	 */
	private final List<ECMessage> mMessages = new ArrayList<ECMessage>();
	private final ChattingAdapter mAdapter = new ChattingAdapter();

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Messages for other sessions are ignored. The check is equals on this peer's id, so a
			// broadcast without the extra never matches.
			if (mRecipients.equals(intent.getStringExtra(SDKCoreHelper.EXTRA_SESSION_ID))) {
				refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRecipients = getIntent().getStringExtra(ChattingConst.CHATTING_USER_PHONE_NUMBER);
		// Without a peer there is nothing to show. The activity ends before any layout, contact or
		// receiver is set up.
		if (TextUtils.isEmpty(mRecipients)) {
			finish();
			return;
		}
		mUserName = getIntent().getStringExtra(ChattingConst.CHATTING_USER_NAME);
		mAvatar = getIntent().getStringExtra(ChattingConst.CHATTING_AVATAR);
		setContentView(R.layout.chatting_activity);
		((TextView) findViewById(R.id.btn_middle)).setText(TextUtils.isEmpty(mUserName) ? mRecipients : mUserName);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.chatting_send_btn).setOnClickListener(this);
		mEditText = (EditText) findViewById(R.id.chatting_content_et);
		String defaultText = getIntent().getStringExtra(EXTRA_DEFAULT_TEXT);
		if (!TextUtils.isEmpty(defaultText)) {
			mEditText.setText(defaultText);
		}
		mListView = (ListView) findViewById(R.id.chatting_history_lv);
		mListView.setAdapter(mAdapter);
		// Records the peer's id, name and avatar as a contact before the first refresh.
		ContactSqlManager.insertContact(new ECContacts(mRecipients, mUserName, mAvatar));
		// Registered after mListView is assigned; onDestroy relies on this to tell whether there
		// is a receiver to unregister.
		registerReceiver(mReceiver, new IntentFilter(SDKCoreHelper.ACTION_MESSAGE));
		refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mListView is null only when onCreate returned early, and in that case no receiver was
		// registered.
		if (mListView != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/** 重新读出会话的消息，并把会话记为已读 */
	private void refresh() {
		// The session is marked read before loading, so each reload also covers messages that
		// arrived while the screen was open.
		IMessageSqlManager.setSessionRead(mRecipients);
		mMessages.clear();
		mMessages.addAll(IMessageSqlManager.queryIMessages(mRecipients));
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mMessages.size() - 1);
	}

	private void send() {
		// Input made only of whitespace counts as empty and is not sent.
		String text = mEditText.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			TipsUtil.showTips(this, getString(R.string.chatting_empty_message_cant_be_sent));
			return;
		}
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setTo(mRecipients);
		msg.setBody(new ECTextMessageBody(text));
		ECDevice.getECChatManager().sendMessage(msg, new ECChatManager.OnSendMessageListener() {
			@Override
			public void onSendMessageComplete(ECError error, ECMessage message) {
				// On failure the text stays in the input box, so the user can press send again.
				if (error.errorCode != ECError.SUCCESS) {
					TipsUtil.showTips(ChattingActivity.this, getString(R.string.sendmsg_error_170001));
					return;
				}
				// Stored with false, while received messages from SDKCoreHelper pass true; the
				// peer's name and avatar are stored with it.
				IMessageSqlManager.insertIMessage(message, mUserName, mAvatar, false);
				mEditText.setText("");
				refresh();
				IChattingReport report = LoginIMLogic.getInstance().getChattingReport();
				if (report != null) {
					report.reportMessage(message);
				}
				// A one-shot hook that receives the send button as its view. It is cleared before
				// being called, so it runs for at most one successful send.
				View.OnClickListener listener = CCPAppManager.onClickListener;
				if (listener != null) {
					CCPAppManager.onClickListener = null;
					listener.onClick(findViewById(R.id.chatting_send_btn));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			finish();
		} else if (v.getId() == R.id.chatting_send_btn) {
			send();
		}
	}

	/**
	 * Two view types keep each recycled row on the layout it was built with.
	 */
	private class ChattingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public ECMessage getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 is a received message (chatting_item_from), and 1 is anything else
			// (chatting_item_to). The row type from ChattingsRowUtils is compared with equals.
			return ChattingRowType.DESCRIPTION_ROW_RECEIVED.getId().equals(ChattingsRowUtils.getMessageRowType(getItem(position))) ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ECMessage msg = getItem(position);
			// A recycled view is reused as it is; only the time and the text are set on every
			// call.
			if (convertView == null) {
				convertView = new ChattingItemContainer(LayoutInflater.from(ChattingActivity.this),
						getItemViewType(position) == 0 ? R.layout.chatting_item_from : R.layout.chatting_item_to);
			}
			((TextView) convertView.findViewById(R.id.chatting_time_tv))
					.setText(DateFormat.format("MM-dd HH:mm", msg.getMsgTime()));
			// Messages whose body is not text show an empty line.
			String text = msg.getBody() instanceof ECTextMessageBody ? ((ECTextMessageBody) msg.getBody()).getMessage() : "";
			((TextView) convertView.findViewById(R.id.chatting_content_itv)).setText(text);
			return convertView;
		}
	}
}
