/*
 * Base RecyclerView row that keeps its bound item and position. The adapter calls bind, which
 * stores both and then calls refreshView so subclasses can draw from getData. When a listener is
 * given, a click on the whole row reports the row view and the position stored at the last bind.
 */
package com.dalberen.qinzhou.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * BaseRecyclerViewAdapter 的行：保存本行的数据和位置，点击整行时回调 listener。
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

	protected Context mContext;
	protected int position;
	private T data;

	public BaseViewHolder(Context mContext, final OnItemClickRecyclerListener listener, View itemView) {
		super(itemView);
		this.mContext = mContext;
		if (listener != null) {
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is read at click time, so the report uses the latest bind and not
					// the position at construction.
					listener.onItemClick(v, position);
				}
			});
		}
	}

	public T getData() {
		return data;
	}

	/**
	 * Package-private, so only the adapter in this package can bind; the data is stored before
	 * refreshView runs.
	 */
	void bind(T data, int position) {
		this.data = data;
		this.position = position;
		refreshView();
	}

	/** 用 getData() 的数据刷新本行的视图 */
	public abstract void refreshView();
}
