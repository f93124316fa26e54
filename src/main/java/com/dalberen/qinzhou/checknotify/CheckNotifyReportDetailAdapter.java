/*
 * Binds CheckNotifyReportDetailEntity items into item_checknotify_report_detail rows, each showing
 * a name, code, result, reference value and unit. It works on the caller's list directly:
 * CheckNotifyReportDetailActivity refills that list and then calls notifyDataSetChanged. An
 * optional listener gets row taps together with the position and entity.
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

import java.util.List;

public class CheckNotifyReportDetailAdapter
		extends
		RecyclerView.Adapter<CheckNotifyReportDetailAdapter.RecylerViewHolder> {

	private Context mContext;

	/**
	 * Shared by reference with the caller; getItemCount treats null as zero items.
	 */
	private List<CheckNotifyReportDetailEntity> mData;

	/**
	 * Null unless setItemListener is called; CheckNotifyReportDetailActivity does not call it, so
	 * taps on its rows do nothing.
	 */
	private OnRecyclerViewItemClickListener<CheckNotifyReportDetailEntity> itemListener = null;

	public CheckNotifyReportDetailAdapter(
			Context context,
			List<CheckNotifyReportDetailEntity> data) {
		this.mContext = context;
		this.mData = data;
	}

	public void setItemListener(
			OnRecyclerViewItemClickListener<CheckNotifyReportDetailEntity> itemListener) {
		this.itemListener = itemListener;
	}

	public int getItemCount() {
		return mData == null ? 0 : mData.size();
	}

	public void onBindViewHolder(final RecylerViewHolder holder,
			final int position) {
		final CheckNotifyReportDetailEntity entity = mData.get(position);
		
		holder.tvReportName.setText(entity.getName());
		holder.tvReportNumber.setText(entity.getCode());
		holder.tvReportResult.setText(entity.getResult());
		// getReferenceValue returns its field as stored, unlike the four getters above that go
		// through StringUtil.emptyJudge; a null value here makes TextView show empty text.
		holder.tvReportReference.setText(entity.getReferenceValue());
		holder.tvReportUnit.setText(entity.getUnit());
		
		// Replaced on every bind so a recycled holder reports the position and entity of its
		// current bind.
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
						R.layout.item_checknotify_report_detail, parent, false));
		return viewHolder;
	}

	/**
	 * Looks up the five TextViews once when the row is inflated, so onBindViewHolder only sets
	 * text.
	 */
	class RecylerViewHolder extends RecyclerView.ViewHolder {
		TextView tvReportName = null;
		TextView tvReportNumber = null;
		TextView tvReportReference = null;
		TextView tvReportResult = null;
		TextView tvReportUnit = null;
		View itemView = null;

		public RecylerViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			this.tvReportName = (TextView) itemView
					.findViewById(R.id.tv_checknotify_report_detail_name);
			this.tvReportNumber = (TextView) itemView
					.findViewById(R.id.tv_checknotify_report_detail_number);
			this.tvReportReference = (TextView) itemView
					.findViewById(R.id.tv_checknotify_report_detail_reference);
			this.tvReportResult = (TextView) itemView
					.findViewById(R.id.tv_checknotify_report_detail_result);
			this.tvReportUnit = (TextView) itemView
					.findViewById(R.id.tv_checknotify_report_detail_unit);
		}

	}

}
