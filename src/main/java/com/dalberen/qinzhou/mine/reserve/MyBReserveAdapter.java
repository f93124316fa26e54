/*
 * Binds MyBReserveEntity reservations to rows of the item_mine_reserve layout, showing the date, a
 * start-end time range, the office and the hospital, with colors chosen by status. Each holder
 * remembers the position it was last bound to. A tap on the row's parent view reports that
 * position to an optional OnRecyClerViewListener. The caller keeps the list and holds it by
 * reference, so it updates the list and then notifies the adapter.
 */
package com.dalberen.qinzhou.mine.reserve;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberen.qinzhou.R;

import java.util.List;

/**
 * 我的B端预约RecyclerView的适配器
 * 
 */
public class MyBReserveAdapter extends RecyclerView.Adapter<MyBReserveAdapter.RecylerViewHolder> {

	private Context context = null;
	private List<MyBReserveEntity> reserveBList = null;
	private OnRecyClerViewListener onRecyClerViewListener;
	
	private MyBReserveAdapter() {

	}

	public MyBReserveAdapter(Context context, List<MyBReserveEntity> reserveBList) {
		this.context = context;
		this.reserveBList = reserveBList;
	}
	
	public void setOnRecyClerViewListener(OnRecyClerViewListener onRecyClerViewListener){
		this.onRecyClerViewListener = onRecyClerViewListener;
	}
	
	@Override
	public int getItemCount() {
		// A null list counts as zero rows.
		return reserveBList != null ? reserveBList.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecylerViewHolder holder, final int position) {
		// Stored so the holder's click handler can report which row was tapped.
		holder.position = position;
		MyBReserveEntity entity = reserveBList.get(position);
		holder.reserveDate.setText(entity.getOrderDate());

		// Joins start and end with a dash, so "09:00" and "10:00" give "09:00-10:00"; a null field
		// is appended as the text "null".
		holder.reserveTime.setText(new StringBuilder().append(entity.getOrderTime()).append("-")
				.append(entity.getEndOrderTime()).toString());

		holder.reserveOffice.setText(entity.getOfficeName());

		holder.reserveHospital.setText(entity.getHospitalName());
		
		// Status 1 gets the normal colors, and any other value, including the default 0, gets
		// gray. Both branches set all four colors, so a recycled row never keeps the previous
		// row's colors.
		if (entity.getoStatus() == 1) {
			holder.setEnableColor();
		}else {
			holder.setDisabledColor();
		}
	}

	@Override
	public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_mine_reserve, parent, false);
		RecylerViewHolder holder = new RecylerViewHolder(view);
		return holder;
	}

	public class RecylerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		int position;
		TextView reserveDate = null;
		TextView reserveTime = null;
		TextView reserveOffice = null;
		TextView reserveHospital = null;

		public RecylerViewHolder(View view) {
			super(view);
			reserveDate = (TextView) view.findViewById(R.id.item_mine_reserve_date);
			reserveTime = (TextView) view.findViewById(R.id.item_mine_reserve_time);
			reserveOffice = (TextView) view.findViewById(R.id.item_mine_reserve_office);
			reserveHospital = (TextView) view.findViewById(R.id.item_mine_reserve_hospital);
			
			// Taps are taken by the parent view inside the row, not by the row's root view.
			view.findViewById(R.id.item_mine_reserve_parent).setOnClickListener(this);
		}
		
		void setEnableColor(){
			reserveDate.setTextColor(context.getResources().getColor(R.color.main_text_color_1));
			reserveTime.setTextColor(context.getResources().getColor(R.color.main_text_color_1));
			reserveHospital.setTextColor(context.getResources().getColor(R.color.main_text_color_1));
			// The office line has its own color, while the other three lines share the main text
			// color.
			reserveOffice.setTextColor(context.getResources().getColor(R.color.text_color_mine_reserve_gay));
		}
		
		void setDisabledColor(){
			reserveDate.setTextColor(context.getResources().getColor(R.color.text_gray));
			reserveTime.setTextColor(context.getResources().getColor(R.color.text_gray));
			reserveHospital.setTextColor(context.getResources().getColor(R.color.text_gray));
			reserveOffice.setTextColor(context.getResources().getColor(R.color.text_gray));
		}

		@Override
		public void onClick(View v) {
			// With no listener set, taps are ignored.
			if (onRecyClerViewListener!=null) {
				onRecyClerViewListener.onItemClick(position);
			}
		}
		
	}
	
	public interface OnRecyClerViewListener {
		public void onItemClick(int position);
	}
}
