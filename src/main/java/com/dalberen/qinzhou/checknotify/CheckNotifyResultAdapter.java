/*
 * Binds CheckNotifyResultEntity items into item_checknotify_history_result rows showing a result,
 * its label and its unit. For each row, binding also sets two visibilities: the horizontal line
 * view and the unit text. Rows have no click handling.
 */
package com.dalberen.qinzhou.checknotify;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberen.qinzhou.R;

import java.util.List;

public class CheckNotifyResultAdapter extends
		RecyclerView.Adapter<CheckNotifyResultAdapter.RecylerViewHolder> {

	private Context mContext;

	private List<CheckNotifyResultEntity> mData;

	public CheckNotifyResultAdapter(Context context,
			List<CheckNotifyResultEntity> data) {
		this.mContext = context;
		this.mData = data;
	}

	public int getItemCount() {
		return mData == null ? 0 : mData.size();
	}

	public void onBindViewHolder(final RecylerViewHolder holder,
			final int position) {
		CheckNotifyResultEntity entity =mData.get(position);
		holder.tvResult.setText(entity.getResult());
		holder.tvResultLabel.setText(entity.getLabel());
		holder.tvResultUnit.setText(entity.getUnit());
		
		// Reset to visible first because holders are recycled: a holder last bound at position 3
		// or later would otherwise keep its line hidden when rebound to position 0, 1 or 2.
		// Positions 0, 1 and 2 show the line, and position 3 and every later one hide it.
		holder.hLineView.setVisibility(View.VISIBLE);
		if(position >=3){
			holder.hLineView.setVisibility(View.GONE);
		}
		
		// Both branches set visibility so a recycled row does not keep the previous row's unit
		// state; the empty check is made on the value returned by getResult.
		if(TextUtils.isEmpty(entity.getResult())){
			//结果为空时不显示单位
			holder.tvResultUnit.setVisibility(View.GONE);
		}else{
			holder.tvResultUnit.setVisibility(View.VISIBLE);
		}
	}

	public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecylerViewHolder viewHolder = new RecylerViewHolder(
				LayoutInflater.from(mContext).inflate(
						R.layout.item_checknotify_history_result, parent, false));
		return viewHolder;
	}

	class RecylerViewHolder extends RecyclerView.ViewHolder {
		TextView tvResult = null;
		TextView tvResultUnit = null;
		TextView tvResultLabel = null;
		View hLineView =null;
		
		public RecylerViewHolder(View itemView) {
			super(itemView);
			this.tvResult = (TextView) itemView
					.findViewById(R.id.tv_item_check_notify_result);
			this.tvResultUnit = (TextView) itemView
					.findViewById(R.id.tv_item_check_notify_unit);
			this.tvResultLabel = (TextView) itemView
					.findViewById(R.id.tv_item_check_notify_label);
			this.hLineView =itemView.findViewById(R.id.v_item_check_notify_result_h_line);
		}

	}

}
