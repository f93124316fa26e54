/*
 * ListView adapter that shows one row per doctor offering prenatal appointments: name, title,
 * remaining slots and a morning or afternoon tag. getView reuses a recycled row through the
 * ViewHolder stored as its tag, then rebinds every field through setDocInfo. The constructor keeps
 * the given list by reference, so the caller changes that list and notifies the adapter to refresh
 * the rows.
 */
package com.dalberen.qinzhou.reserve.prenatal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberen.qinzhou.R;

import java.util.List;

/**产检预约医生列表页*/
public class PrenatalReserveDoctorAdapter extends BaseAdapter {

	private Context mContext;
	private List<PrenatalReserveDoctorEntity> mData;
	
	
	
	public PrenatalReserveDoctorAdapter(Context context,
			List<PrenatalReserveDoctorEntity> data) {
		this.mContext = context;
		this.mData = data;
	}

	
	@Override
	public int getCount() {
		return mData.size();
	}


	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}


	@Override
	public long getItemId(int position) {
		// The row id is simply the position, not an id taken from the entity.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New row: inflate once and keep the holder in the view's tag, so later reuse skips
		// findViewById.
		if(convertView == null){
			holder = new ViewHolder(mContext, parent);
			convertView = holder.selfView;
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		PrenatalReserveDoctorEntity data = mData.get(position);
		holder.setDocInfo(data);
		return convertView;
	}
	

	/**
	 * Non-static inner class, so it can read the adapter's mContext for colors and strings.
	 */
	private class ViewHolder{
		private View selfView;
		private TextView docName = null;//医生名称
		private TextView docPosition = null;//医生职称
		private TextView docReserveNum = null;//可预约数量
		private TextView tvReserveTimeTag = null;//上下午
		
		public ViewHolder(Context context,ViewGroup parent){
			selfView = LayoutInflater.from(context).inflate(R.layout.item_prenatal_reserve_doctor_list, parent,false);
			docName = (TextView) selfView.findViewById(R.id.iv_item_prenatal_reserve_doc_name);
			docPosition = (TextView) selfView.findViewById(R.id.iv_item_prenatal_reserve_doc_postion);
			docReserveNum = (TextView) selfView.findViewById(R.id.iv_item_prenatal_reserve_num);
			tvReserveTimeTag = (TextView) selfView.findViewById(R.id.tv_item_prenatal_reserve_time_tag);
		}
		
		private void setDocInfo(PrenatalReserveDoctorEntity data){
			// Both branches reset the background and the text color, so a recycled row does not
			// keep the previous doctor's styling. With a count of 3 the label reads 剩3; 0 or less
			// shows the full text on white.
			if(data.getCount() > 0){
				docReserveNum.setBackgroundResource(R.drawable.bg_reserve_left_count);
				docReserveNum.setTextColor(mContext.getResources().getColor(R.color.white));
				docReserveNum.setText("剩" + data.getCount());
			}else{
				docReserveNum.setBackgroundColor(mContext.getResources().getColor(R.color.white));
				docReserveNum.setTextColor(mContext.getResources().getColor(R.color.text_gray));
				docReserveNum.setText(mContext.getResources().getString(R.string.reserve_full));
			}
			docPosition.setText(data.getDoctorTitle());
			docName.setText(data.getDoctorName());
			String timeTag = "";
			// An isAm value other than KEY_AM or KEY_PM leaves timeTag empty, and the tag view is
			// then hidden.
			if(data.getIsAm() == PrenatalReserveDoctorEntity.KEY_AM){
				timeTag = "上午";
			}else if(data.getIsAm() == PrenatalReserveDoctorEntity.KEY_PM){
				timeTag = "下午";
			}
			if(TextUtils.isEmpty(timeTag)){
				tvReserveTimeTag.setVisibility(View.GONE);
			}else{
				tvReserveTimeTag.setVisibility(View.VISIBLE);
				tvReserveTimeTag.setText(timeTag);
			}
		}
		
	}


	
}
