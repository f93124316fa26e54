/*
 * Shows labelled icons from two parallel arrays in item_recyclerview_new cells. Each cell's height
 * is set from the screen width, and every third cell hides its divider. The adapter itself handles
 * clicks on each cell's item_device_info_layout. That view carries a one-entry map from label to
 * icon resource as its tag, which onClick hands to the registered listener.
 */
package com.dalberen.qinzhou.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.R;

import java.util.HashMap;

public class DetectItemListAdapter extends
		RecyclerView.Adapter<DetectItemListAdapter.RecylerViewHolder> implements
		View.OnClickListener {

	private Context mContext;

	/**
	 * Parallel to icons: the same index gives one cell.
	 */
	private String[] labels;// 设备标签

	private int[] icons;// 图标

	private OnRecyclerViewItemClickListener mOnItemClickListener;

	private boolean isShowShortLine;

	public DetectItemListAdapter(Context context, String[] labels, int[] icons) {
		super();
		mContext = context;
		this.labels = labels;
		this.icons = icons;
	}

	public DetectItemListAdapter(Context context, String[] labels, int[] icons,boolean isShowShortLine) {
		super();
		mContext = context;
		this.labels = labels;
		this.icons = icons;
		this.isShowShortLine = isShowShortLine;
	}
	
	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		// Rows appear only when both arrays are non-null and the same length. For example, 6
		// labels and 5 icons show no rows at all.
		return labels != null && icons != null && icons.length == labels.length ? labels.length
				: 0;
	}

	@Override
	public void onBindViewHolder(RecylerViewHolder holder, int position) {
		// Recomputed on each bind. For example, a display width of 1080 px gives cells 360 px
		// tall.
		ViewGroup.LayoutParams params = holder.rlItem.getLayoutParams();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// each cell is a third of the screen width tall
		params.height = wm.getDefaultDisplay().getWidth() / 3;
		holder.rlItem.setLayoutParams(params);
		holder.tv.setText(labels[position]);
		if (icons!=null) {
			holder.deviceIcon.setImageResource(icons[position]);
		}
		
		// Positions 2, 5, 8 and so on hide the divider, because for position 2, (2+1)%3 is 0.
		// Positions 0 and 1 keep it.
		if ((position + 1) % 3 == 0) {
			holder.dividerView.setVisibility(View.GONE);
		} else {
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		// A fresh map is made on each bind so a recycled cell never reports the previous label.
		HashMap<String, Integer> map = new HashMap<>();
		if (labels != null && icons != null) {

			map.put(labels[position], icons[position]);
		}
		
		holder.parentLayout.setTag(map);
	}

	@Override
	public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecylerViewHolder viewHolder = new RecylerViewHolder(LayoutInflater
				.from(mContext).inflate(R.layout.item_recyclerview_new, parent,
						false));
		// Set once per holder. What a click reports changes only through the tag set in
		// onBindViewHolder.
		viewHolder.parentLayout.setOnClickListener(this);
		return viewHolder;
	}

	class RecylerViewHolder extends RecyclerView.ViewHolder {

		ImageView deviceIcon;
		TextView tv;
		View dividerView;
		View parentLayout;
		RelativeLayout rlItem;

		public RecylerViewHolder(View itemView) {
			super(itemView);
			deviceIcon = (ImageView) itemView.findViewById(R.id.iv_device_icon);
			tv = (TextView) itemView.findViewById(R.id.tv_device_name);
			dividerView = itemView.findViewById(R.id.bg_gray);
			parentLayout = itemView.findViewById(R.id.item_device_info_layout);
			rlItem=(RelativeLayout)itemView.findViewById(R.id.rl_item);
		}
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener
					.onItemClick(v, (HashMap<String, Integer>) v.getTag());
			return;

		}
	}

	public interface OnRecyclerViewItemClickListener {
		public void onItemClick(View view, HashMap<String, Integer> map);
	}
}
