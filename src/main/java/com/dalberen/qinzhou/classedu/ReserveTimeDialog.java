/*
 * Dialog that lists the time slots of an offline course so the user can pick one. The adapter is
 * built in the constructor, so a click listener or a later list passed to notifyDataSetChanged
 * reaches it whether or not onCreate has run. onCreate only removes the title bar and binds the
 * adapter to a vertical RecyclerView.
 */
package com.dalberen.qinzhou.classedu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.adpter.ReserveTimeItemListAdapter;

import java.util.ArrayList;

/**
 * 线下课程预约时间选择框：列出课程的时间段，点选一个可预约的时间段
 */
public class ReserveTimeDialog extends Dialog {

	private ReserveTimeItemListAdapter adapter;

	public ReserveTimeDialog(Context context, ArrayList<ReserveTimeEntity> data) {
		super(context);
		adapter = new ReserveTimeItemListAdapter(context, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, since the window feature must be requested before the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_class_reserve);
		RecyclerView list = (RecyclerView) findViewById(R.id.rv_reserve_time);
		list.setLayoutManager(new LinearLayoutManager(getContext()));
		list.setAdapter(adapter);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		adapter.setOnItemClickListener(listener);
	}

	/** 换成新的时间段列表 */
	public void notifyDataSetChanged(ArrayList<ReserveTimeEntity> data) {
		adapter.notifyDataSetChanged(data);
	}

	public interface OnItemClickListener {
		/** 第 position 个时间段被选中 */
		void onItemClickListener(int position);
	}
}
