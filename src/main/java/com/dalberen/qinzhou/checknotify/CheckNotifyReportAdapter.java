/*
 * Binds a list of CheckNotifyReportEntity rows into a RecyclerView, one inflated
 * item_checknotify_report_index row per entry, showing the report date, name and report id. The
 * adapter keeps the caller's list by reference, so the caller changes that list and then calls a
 * notify method for changes to appear. A tap on a row goes to the optional listener from
 * setItemListener, together with the row position and its entity.
 */
package com.dalberen.qinzhou.checknotify;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.listener.OnRecyclerViewItemClickListener;
import com.dalberen.qinzhou.util.DeerDateUtil;

import java.util.List;

public class CheckNotifyReportAdapter extends RecyclerView.Adapter<CheckNotifyReportAdapter.RecylerViewHolder> {

	private Context mContext;

	/**
	 * Held by reference, not copied; getItemCount treats null as zero items.
	 */
	private List<CheckNotifyReportEntity> mData;

	/**
	 * Null until setItemListener is called; while it is null, row taps do nothing.
	 */
	private OnRecyclerViewItemClickListener<CheckNotifyReportEntity> itemListener = null;

	public CheckNotifyReportAdapter(Context context,
			List<CheckNotifyReportEntity> data) {
		this.mContext = context;
		this.mData = data;
	}

	public void setItemListener(
			OnRecyclerViewItemClickListener<CheckNotifyReportEntity> itemListener) {
		this.itemListener = itemListener;
	}

	public int getItemCount() {
		return mData == null ? 0 : mData.size();
	}

	public void onBindViewHolder(final RecylerViewHolder holder,
			final int position) {
		final CheckNotifyReportEntity entity = mData.get(position);
		// The stored long report date is turned into display text by DeerDateUtil.getDate, with
		// null as its second argument.
		holder.tvReportDate.setText(DeerDateUtil.getDate(
				entity.getReportDate(), null));
		holder.tvReportName.setText(entity.getReportName());
		holder.tvReportNumber.setText(entity.getReportId());
		// A new click listener is set on every bind because a recycled holder is rebound to other
		// positions, and the captured position and entity must be those of this bind.
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onItemClick(holder.itemView, position, entity);
				}
			}
		});
	}

	public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecylerViewHolder viewHolder = new RecylerViewHolder(
				LayoutInflater.from(mContext).inflate(
						R.layout.item_checknotify_report_index, parent, false));
		return viewHolder;
	}

	/**
	 * Finds the three TextViews once per inflated row, so binding does no repeated findViewById
	 * lookups.
	 */
	class RecylerViewHolder extends RecyclerView.ViewHolder {
		TextView tvReportDate = null;
		TextView tvReportName = null;
		TextView tvReportNumber = null;
		View itemView = null;

		public RecylerViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			this.tvReportDate = (TextView) itemView
					.findViewById(R.id.tv_checknotify_report_date);
			this.tvReportName = (TextView) itemView
					.findViewById(R.id.tv_checknotify_report_name);
			this.tvReportNumber = (TextView) itemView
					.findViewById(R.id.tv_checknotify_report_number);
		}

	}

}
