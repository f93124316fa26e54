/*
 * Generic RecyclerView adapter over a list. Subclasses create row holders in getItemHolder, and
 * binding hands each row its item and position through bind, which then calls the row's
 * refreshView. A click listener set before rows are created is passed into every holder.
 */
package com.dalberen.qinzhou.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * 列表适配器的基类：子类只需用 getItemHolder 创建行，行在 refreshView 里显示自己的数据。
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<?>> {

	protected Context mContext;
	protected List<T> mDatas;
	/**
	 * Read when holders are created, so set it before the list first lays out; holders made
	 * earlier keep a null listener.
	 */
	private OnItemClickRecyclerListener mListener;

	public BaseRecyclerViewAdapter(Context mContext, List<T> mDatas) {
		this.mContext = mContext;
		this.mDatas = mDatas;
	}

	public void setOnItemClickListener(OnItemClickRecyclerListener listener) {
		this.mListener = listener;
	}

	/**
	 * The listener may be null; BaseViewHolder then sets no click handler.
	 */
	public abstract BaseViewHolder<?> getItemHolder(Context mContext, OnItemClickRecyclerListener listener, ViewGroup parent);

	@Override
	public BaseViewHolder<?> onCreateViewHolder(ViewGroup parent, int viewType) {
		return getItemHolder(mContext, mListener, parent);
	}

	/**
	 * The cast is unchecked; getItemHolder must return holders built for T, or refreshView will
	 * see the wrong type.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onBindViewHolder(BaseViewHolder<?> holder, int position) {
		((BaseViewHolder<T>) holder).bind(mDatas.get(position), position);
	}

	@Override
	public int getItemCount() {
		// A null list shows as empty rather than throwing.
		return mDatas == null ? 0 : mDatas.size();
	}
}
