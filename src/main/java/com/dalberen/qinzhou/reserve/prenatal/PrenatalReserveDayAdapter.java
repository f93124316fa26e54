/*
 * Binds a list of reservable days into a RecyclerView, one cell per day showing the weekday above
 * the day of the month. One position is highlighted as selected, starting at 0. The adapter never
 * moves the highlight on a click, so the owner must call setSeletedPostion from the item click
 * listener to change it. Days whose count is 0 show an extra full marker.
 */
package com.dalberen.qinzhou.reserve.prenatal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.listener.OnRecyclerViewItemClickListener;
import com.dalberen.qinzhou.util.DeerDateUtil;

import java.util.List;

/**产检预约日历*/
public class PrenatalReserveDayAdapter extends RecyclerView.Adapter<PrenatalReserveDayAdapter.RecylerViewHolder> 
implements OnClickListener{

	private Context mContext;
	private List<PrenatalReserveDayEntity> mData;
	
	/**
	 * Index of the highlighted day; the value 0 highlights the first cell before any selection is
	 * made.
	 */
	private int seletedPostion =0 ;
	
	public PrenatalReserveDayAdapter(Context context,
			List<PrenatalReserveDayEntity> data) {
		this.mContext = context;
		this.mData = data;
	}
	
	public void setSeletedPostion(int position){
		seletedPostion = position;
		// Rebinds every cell, so the old highlight is cleared as well as the new one drawn.
		notifyDataSetChanged();
	}
	
	private OnRecyclerViewItemClickListener<PrenatalReserveDayEntity> mOnItemClickListener;
	public void setOnItemClickListener(OnRecyclerViewItemClickListener<PrenatalReserveDayEntity> listenter){
		mOnItemClickListener = listenter;
		
	}
	
	@Override
	public int getItemCount() {
		// A null list is treated as empty.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecylerViewHolder holder, final int position) {
		final PrenatalReserveDayEntity data = mData.get(position);
		String week = DeerDateUtil.getWeekForQZ(data.getDate(), "");
		int day = DeerDateUtil.getDayOfMonth(data.getDate(), "");
		// Weekday label and day number on two lines; for a date on the 5th, the second line reads
		// 5.
		holder.tvDay.setText(week + "\n" + day);
		
		// Both branches set the background and the text color, because a recycled holder keeps the
		// colors of the position it showed before.
		if(seletedPostion == position){
			holder.tvDay.setBackgroundColor(mContext.getResources().getColor(R.color.main_txt_select));
			holder.tvDay.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			holder.tvDay.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.tvDay.setTextColor(mContext.getResources().getColor(R.color.text_gray_8f));
		}
		
		// Only a count of exactly 0 shows the full marker; any other value hides it.
		if(data.getCount() == 0){
			holder.tvDayFull.setVisibility(View.VISIBLE);
		}else{
			holder.tvDayFull.setVisibility(View.GONE);
		}
		
		// A new listener on each bind captures this position and entity, so a recycled view always
		// reports the day it currently shows.
		holder.selfView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mOnItemClickListener != null){
					mOnItemClickListener.onItemClick(v, position, data);
				}
			}
		});
	}

	@Override
	public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecylerViewHolder viewHolder = new  RecylerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_prenatal_reserve_day, parent,false));
		return viewHolder;
	}

	@Override
	public void onClick(View v) {
	}

	class RecylerViewHolder extends RecyclerView.ViewHolder{
		View selfView;
		TextView tvDay;
		TextView tvDayFull;
		public RecylerViewHolder(View itemView){
			super(itemView);
			selfView = itemView;
			tvDay = (TextView) itemView.findViewById(R.id.tv_item_prenatal_reserve_day);
			tvDayFull = (TextView) itemView.findViewById(R.id.tv_item_prenatal_reserve_day_full);
		}
	}
	
	
}
