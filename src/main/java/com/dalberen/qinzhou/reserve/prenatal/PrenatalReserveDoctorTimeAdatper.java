/*
 * Renders each time slot as one text row from the list the activity passes in, so edits to that
 * list appear after notifyDataSetChanged. Each row's TextView is cached as the view tag, so
 * recycled rows skip findViewById.
 */
package com.dalberen.qinzhou.reserve.prenatal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalberen.qinzhou.R;

import java.util.List;

/**
 * 时间列表适配器
 */
public class PrenatalReserveDoctorTimeAdatper extends BaseAdapter {
	private Context context = null;
	private List<PrenatalReserveDoctorTimeEntity> timeData = null;

	public PrenatalReserveDoctorTimeAdatper(
			Context context,
			List<PrenatalReserveDoctorTimeEntity> timeData) {
		this.context = context;
		this.timeData = timeData;
	}

	@Override
	public int getCount() {
		// Reads the shared list's size on every call, so the row count follows whatever the
		// activity last put into it.
		return timeData.size();
	}

	@Override
	public Object getItem(int position) {
		return timeData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, since the adapter declares no stable ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView timeText = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_prenatal_reserve_doctor_detail_time, parent,
					false);
			timeText = (TextView) convertView
					.findViewById(R.id.tv_item_prental_reserve_doctor_detail_time);
			// The TextView itself is stored as the tag, and the reuse branch below casts the tag
			// back to TextView.
			convertView.setTag(timeText);
		} else {
			timeText = (TextView) convertView.getTag();
		}

		PrenatalReserveDoctorTimeEntity entity = timeData.get(position);

		// Each row shows only the slot's time text.
		timeText.setText(entity.getTime());
		return convertView;
	}

}
