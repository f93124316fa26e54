/*
 * Shows a list of bookable lesson time slots, each with a date, weekday, time range and a status
 * label. Each row's label and colour come from the reserved flag, the status, limitUser and
 * whether isAfterTime holds for the slot start. A click is passed on as a position only for
 * clickable rows with status 1. getLongestString scans the whole list for one label that is
 * written into every row's tvW. It runs in the constructor and in notifyDataSetChanged(data), but
 * not in setData or addData.
 */
package com.dalberen.qinzhou.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.classedu.ClassEduArticleEntity;
import com.dalberen.qinzhou.classedu.ReserveTimeDialog;
import com.dalberen.qinzhou.classedu.ReserveTimeEntity;
import com.dalberen.qinzhou.util.DeerDateUtil;

import java.util.ArrayList;

/**
 * 预约 时间item  适配器
 * 
 */
public class ReserveTimeItemListAdapter extends
		RecyclerView.Adapter<ReserveTimeItemListAdapter.RecylerViewHolder> {

	private Context mContext;
	private ArrayList<ReserveTimeEntity> mData;
	/**
	 * Receives the adapter position of a tapped row; null until setOnItemClickListener is called,
	 * and clicks are dropped while it is null.
	 */
	private ReserveTimeDialog.OnItemClickListener mOnItemClickListener;
	/**
	 * Cached result of getLongestString, shared by every row; it goes stale when the list changes
	 * through setData or addData.
	 */
	private String longestString;

	/**
	 * getLongestString runs here and reads mContext and iterates mData, so context must be
	 * assigned first and data must be non-null.
	 */
	public ReserveTimeItemListAdapter(Context context,
			ArrayList<ReserveTimeEntity> data) {
		this.mContext = context;
		this.mData = data;
		longestString = getLongestString();
	}

	/**
	 * Replaces the list reference only: longestString is not recomputed and no change notification
	 * is sent.
	 */
	public void setData(ArrayList<ReserveTimeEntity> data) {
		mData = data;
	}

	/**
	 * Appends into the current list in place, again without recomputing longestString or
	 * notifying.
	 */
	public void addData(ArrayList<ReserveTimeEntity> data) {
		mData.addAll(data);
	}

	@Override
	public int getItemCount() {
		return (mData != null) ? mData.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecylerViewHolder holder, int position) {
		// Every row gets the same label, so tvW's content is identical across rows whatever the
		// row's own status.
		holder.tvW.setText(longestString);
		ReserveTimeEntity entity = mData.get(position);
		String dayOfWeek = DeerDateUtil.getDayOfWeek(entity.getLessonDate(),
				"yyyy-MM-dd");
		String startTime = DeerDateUtil.getDateString(entity.getStartTime(),
				"HH:mm:ss", "HH:mm");
		String endTime = DeerDateUtil.getDateString(entity.getEndTime(),
				"HH:mm:ss", "HH:mm");
		// Date, weekday and reformatted time range in one string, e.g. the lesson date, its
		// weekday, three spaces, then start~end as HH:mm.
		holder.tvStartTime.setText(entity.getLessonDate() + dayOfWeek + "   "
				+ startTime + "~" + endTime);
		
		// Built as "yyyy-MM-dd HH:mm:ss" from the separate date and start fields; a false result
		// marks the slot as past.
		boolean isAfterTime = DeerDateUtil.isAfterTime(entity.getLessonDate() + " " + entity.getStartTime(),
				"yyyy-MM-dd HH:mm:ss");
		// Reserved wins first; otherwise status 1 shows "no limit" for limitUser -1 or the
		// remaining count, and any other status shows the remaining count only when it is 0.
		if (entity.isRreserved()) {
			holder.tvRemaind.setText(mContext.getResources().getString(
					R.string.class_is_reserve));
		} else {
			if(entity.getStatus() == 1){
				//可预约
				if (entity.getLimitUser() == -1) {
					//不限制预约
					holder.tvRemaind.setText(mContext.getResources().getString(
							R.string.class_limit_none));
				} else {
					//限制预约
					holder.tvRemaind.setText(mContext.getResources().getString(
							R.string.class_reserve_remaind)
							+ ":"
							+ entity.getLimitUser());
				}
			}else{
				//不可预约  (满员)
				if(entity.getLimitUser() == 0){
					//剩余人数为0
					holder.tvRemaind.setText(mContext.getResources().getString(
							R.string.class_reserve_remaind)
							+ ":"
							+ entity.getLimitUser());
				}else{
					holder.tvRemaind.setText(mContext.getResources().getString(
							R.string.class_un_reserve));
				}
				
			}
		}
		
		// Runs after the label chain, so a past, unreserved slot always ends up with the time-over
		// label regardless of status or limit.
		if(!isAfterTime && !entity.isRreserved()){
			holder.tvRemaind.setText(mContext.getResources().getString(
					R.string.class_time_after));
		}

		// Saved so the holder's onClick can look the entity up again in mData.
		holder.position = position;

		// Reserved, past, status 0 or zero remaining all grey the row and make it unclickable;
		// every other row is restored, which matters because holders are reused.
		if (entity.getStatus() == 0 || entity.getLimitUser() == 0 || entity.isRreserved() || !isAfterTime) {
			holder.tvStartTime.setTextColor(mContext.getResources().getColor(
					R.color.text_gray));
			holder.tvRemaind.setTextColor(mContext.getResources().getColor(
					R.color.text_gray));
			holder.selfView.setClickable(false);
		} else {
			holder.tvStartTime.setTextColor(mContext.getResources().getColor(
					R.color.main_text_color_1));
			holder.tvRemaind.setTextColor(mContext.getResources().getColor(
					R.color.color_404040));
			holder.selfView.setClickable(true);
		}
	}

	@Override
	public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecylerViewHolder viewHolder = new RecylerViewHolder(LayoutInflater
				.from(mContext).inflate(R.layout.item_reserve_time, parent,
						false));
		return viewHolder;
	}

	public void setOnItemClickListener(ReserveTimeDialog.OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public interface OnRecyclerViewItemClickListener {
		/** 条目被点击 */
		void onItemClick(View view, int position, ClassEduArticleEntity entity);
	}

	class RecylerViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		TextView tvStartTime;
		TextView tvRemaind;
		TextView tvW;
		View line;
		int position;
		View selfView;

		public RecylerViewHolder(View itemView) {
			super(itemView);
			this.selfView = itemView;
			tvStartTime = (TextView) itemView
					.findViewById(R.id.tv_reserve_time);
			tvRemaind = (TextView) itemView
					.findViewById(R.id.tv_reserve_remaind);
			tvW = (TextView) itemView.findViewById(R.id.tv_width);
			line = itemView.findViewById(R.id.bg_gray);
			selfView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Even on a clickable row, the listener is called only when the entity at the saved
			// position has status 1.
			if (null != mOnItemClickListener) {
				if(mData.get(position).getStatus() == 1){
					mOnItemClickListener.onItemClickListener(position);
				}
			}
		}
	}

	/**
	 * Picks one label by ranking row states: past 1, reserved 2, full 3, no limit 4, remaining
	 * count 5. Flags 1 to 4 only raise the rank, while 5 is set outright and keeps the largest
	 * limitUser seen. Example: one reserved slot, one past slot and a status-1 slot with limitUser
	 * 3 give flag 5, so the result is the remaining label plus ":3". An empty list leaves flag 0
	 * and returns "".
	 */
	private String getLongestString() {
		String tempStr = "";
		int tempRemaind = 0;
		 
		String over = mContext.getResources().getString(R.string.class_time_after);
		String isReserve = mContext.getResources().getString(R.string.class_is_reserve);
		String unReserve = mContext.getResources().getString(R.string.class_un_reserve);
		String unLimit = mContext.getResources().getString(R.string.class_limit_none);
		
		int tempFlag = 0;
		// Reserved and past slots are skipped early, so their limits never reach tempRemaind.
		for (ReserveTimeEntity entity : mData) {
			if(entity.isRreserved()){
				if(tempFlag < 2){
					tempFlag = 2;
				}
				continue;
			}
			
			boolean isAfterTime = DeerDateUtil.isAfterTime(entity.getLessonDate() + " " + entity.getStartTime(),
					"yyyy-MM-dd HH:mm:ss");
			if(!isAfterTime){
				if(tempFlag < 1){
					tempFlag = 1;
				}
				continue;
			}
			
			if(entity.getStatus() == 0){
				if(entity.getLimitUser() == 0){
					if(entity.getLimitUser() > tempRemaind){
						tempRemaind = entity.getLimitUser();
					}
					tempFlag = 5;
				}else{
					if(tempFlag < 3){
						tempFlag = 3;
					}
				}
			}else{
				if(entity.getLimitUser() == -1){
					if(tempFlag < 4){
						tempFlag = 4;
					}
				}else{
					if(entity.getLimitUser() > tempRemaind){
						 tempRemaind = entity.getLimitUser();
					}
					tempFlag = 5;
					
				}
			}
		}
		
		// Maps the final rank to its string; rank 5 appends the highest remaining count found.
		switch (tempFlag) {
		case 1:
			tempStr = over;
			break;
		case 2:
			tempStr = isReserve;
			break;
		case 3:
			tempStr = unReserve;
			break;
		case 4:
			tempStr = unLimit;
			break;
		case 5:
			tempStr = mContext.getResources().getString(
							R.string.class_reserve_remaind)
							+ ":" + tempRemaind;
			break;
		default:
			break;
		}
		
		return tempStr;
	}
	
	/**
	 * Clears and refills the existing list object in place, so a list the caller passed to the
	 * constructor or setData is changed too. The label is then recomputed before the redraw.
	 */
	public void notifyDataSetChanged(ArrayList<ReserveTimeEntity> data) {
		mData.clear();
		mData.addAll(data);
		
		longestString = getLongestString();
		
		notifyDataSetChanged();
	}
	
	

}
