/*
 * A fragment listing the rows of the session table, newest first, each with its last text, time
 * and unread count. refresh reloads the rows from IMessageSqlManager. It runs on resume, on every
 * ACTION_MESSAGE broadcast while the fragment is resumed, and after the notice session is opened.
 * After each refresh, a host activity that implements OnUpdateMsgUnreadCountsListener is told to
 * update its badge.
 */
package com.dalberen.hospital.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalberen.hospital.im.R;
import com.dalberen.hospital.im.common.CCPAppManager;
import com.dalberen.hospital.im.storage.IMessageSqlManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表：每位聊过的医生（与群通知）一行，显示最后一条消息与未读数；点开进入聊天。
 * 列表变化后通知所在界面（OnUpdateMsgUnreadCountsListener）更新未读数。
 */
public class ConversationListFragment extends Fragment {

	/** 未读消息数变化的监听 */
	public interface OnUpdateMsgUnreadCountsListener {
		void OnUpdateMsgUnreadCounts();
	}

	/**
	 * This holds a copy of the query result that the adapter reads. refresh clears it and fills it
	 * again.
	 */
	private final List<IMessageSqlManager.Session> sessions = new ArrayList<IMessageSqlManager.Session>();
	private final SessionAdapter adapter = new SessionAdapter();
	private TextView emptyView;

	/**
	 * The broadcast's contents are ignored, and any broadcast causes a full reload.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.conversation, container, false);
		emptyView = (TextView) view.findViewById(R.id.empty_conversation_tv);
		ListView listView = (ListView) view.findViewById(R.id.main_chatting_lv);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				IMessageSqlManager.Session s = sessions.get(position);
				// The notice session has no chat screen, so opening it only clears its unread
				// count and redraws.
				if (IMessageSqlManager.NOTICE_SESSION_ID.equals(s.sessionId)) {
					IMessageSqlManager.setSessionRead(s.sessionId);
					refresh();
				} else {
					// Unread counts for chat sessions are not cleared here.
					CCPAppManager.startChattingAction(getActivity(), s.sessionId, s.name, s.avatar);
				}
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// This registration pairs with the unregistration in onPause. The refresh here picks up
		// changes made while the fragment was in the background.
		getActivity().registerReceiver(receiver, new IntentFilter(SDKCoreHelper.ACTION_MESSAGE));
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * This must run only while the fragment is attached, because it uses getActivity and
	 * emptyView.
	 */
	private void refresh() {
		sessions.clear();
		sessions.addAll(IMessageSqlManager.querySessions());
		adapter.notifyDataSetChanged();
		// The empty-state text shows only when there are no sessions.
		emptyView.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
		// The host activity is told after every refresh, including ones caused by broadcasts, so
		// its badge follows the database.
		if (getActivity() instanceof OnUpdateMsgUnreadCountsListener) {
			((OnUpdateMsgUnreadCountsListener) getActivity()).OnUpdateMsgUnreadCounts();
		}
	}

	private class SessionAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return sessions.size();
		}

		@Override
		public IMessageSqlManager.Session getItem(int position) {
			return sessions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.conversation_item, parent, false);
			}
			IMessageSqlManager.Session s = getItem(position);
			((TextView) convertView.findViewById(R.id.nickname_tv)).setText(TextUtils.isEmpty(s.name) ? s.sessionId : s.name);
			((TextView) convertView.findViewById(R.id.last_msg_tv)).setText(s.lastText);
			((TextView) convertView.findViewById(R.id.update_time_tv)).setText(DateFormat.format("MM-dd HH:mm", s.time));
			// A count of 0 hides the badge. Any positive count is shown as a number.
			TextView unread = (TextView) convertView.findViewById(R.id.tipcnt_tv);
			unread.setText(String.valueOf(s.unread));
			unread.setVisibility(s.unread > 0 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
