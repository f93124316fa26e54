/*
 * Gives an AdapterView a list of CheckTimesEntity items that appears endless: getCount reports
 * Integer.MAX_VALUE whenever the list is non-empty, and getItem wraps positions with modulo, so
 * the same entries repeat. Rows use two view types. The selected position is built by
 * CheckTimesItemCurrentView and every other position by CheckTimesItemOtherView, and each builder
 * stores itself as its row's tag for reuse.
 */
package com.dalberen.qinzhou.checknotify;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class CheckTimesGalleryAdapter extends BaseAdapter {

	private Context mContext;
	public List<CheckTimesEntity> list;

	/**
	 * -1 matches no position, so until setSelectPosition is called every row uses the normal type.
	 * It is compared with the raw adapter position, not the wrapped list index, so only one of the
	 * repeated copies is selected.
	 */
	private int selectPosition = -1;
	private static final int TYPE_CURRENT_SELECTED = 0;
	private static final int TYPE_NORAML = 1;
	private static final int TYPE_COUNT = 2;

	public CheckTimesGalleryAdapter(Context context,
			List<CheckTimesEntity> list) {
		this.mContext = context;
		this.list = list;
	}

	public void setSelectPosition(int selectPosition) {
		// Calls notifyDataSetChanged only when the selection actually changes, so an unchanged
		// selection causes no rebind.
		if (this.selectPosition != selectPosition) {
			this.selectPosition = selectPosition;
			notifyDataSetChanged();
		}

	}

	@Override
	public int getViewTypeCount() {

		// Must equal the number of distinct values getItemViewType returns; the AdapterView then
		// hands back only convertViews of the same type, and the tag casts below rely on that.
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return selectPosition != position ? TYPE_NORAML
				: TYPE_CURRENT_SELECTED;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckTimesEntity entity = getItem(position);
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_CURRENT_SELECTED:
			convertView = timesCurrentView(convertView, entity);
			break;
		case TYPE_NORAML:
			convertView = timesOtherView(convertView, entity);
			break;
		default:
			break;
		}
		return convertView;
	}

	private View timesOtherView(View convertView, CheckTimesEntity entity) {
		CheckTimesItemOtherView timeItemView = null;
		if (convertView != null) {
			// Reuses the builder that was stored as the tag when this row was first created.
			timeItemView = (CheckTimesItemOtherView) convertView.getTag();
		} else {
			timeItemView = new CheckTimesItemOtherView(mContext);
			convertView = timeItemView.view;
			convertView.setTag(timeItemView);
		}
		timeItemView.setTimes(entity);
		return convertView;
	}

	private View timesCurrentView(View convertView, CheckTimesEntity entity) {
		CheckTimesItemCurrentView timeItemView = null;
		if (convertView != null) {
			timeItemView = (CheckTimesItemCurrentView) convertView.getTag();
		} else {
			timeItemView = new CheckTimesItemCurrentView(mContext);
			convertView = timeItemView.view;
			convertView.setTag(timeItemView);
		}
		timeItemView.setTimes(entity);
		return convertView;

	}

	@Override
	public int getCount() {
		// An empty list reports 0, so getItem is never called, because its modulo by list.size()
		// would divide by zero.
		return list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public CheckTimesEntity getItem(int position) {
		// Wraps the huge position into the real list; for example, with 3 entries position 7 maps
		// to index 1.
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView checkTimes;
		TextView checkTimesCycle;
		ImageView checkTipsImg;
		RelativeLayout itemLayout;
	}

}
