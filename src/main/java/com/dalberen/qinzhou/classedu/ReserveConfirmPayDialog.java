/*
 * Selection dialog for the payment method of a class reservation. The constructor builds a
 * ReservePayItemListAdapter over the given icon and text id pairs. onCreate puts that adapter on a
 * vertical RecyclerView, and setOnItemClickListener passes the click listener straight to the
 * adapter.
 */
package com.dalberen.qinzhou.classedu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.adpter.ReservePayItemListAdapter;

import java.util.ArrayList;

/**
 * 课堂预约支付方式选择框，每项为 {图标, 文字} 资源id
 */
public class ReserveConfirmPayDialog extends Dialog {

	private ReservePayItemListAdapter adapter;

	/**
	 * The adapter is made here rather than in onCreate, so setOnItemClickListener works even
	 * before the dialog is first shown.
	 */
	public ReserveConfirmPayDialog(Context context, ArrayList<int[]> data) {
		super(context);
		adapter = new ReservePayItemListAdapter(context, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_class_reserve_pay);
		RecyclerView list = (RecyclerView) findViewById(R.id.rv_reserve_pay);
		list.setLayoutManager(new LinearLayoutManager(getContext()));
		list.setAdapter(adapter);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		adapter.setOnItemClickListener(listener);
	}

	public interface OnItemClickListener {
		/** 第 position 种支付方式被选中 */
		void onItemClickListener(int position);
	}
}
