/*
 * Binds a list of advisory entities to RecyclerView rows. Each row shows the doctor photo, name,
 * position, hospital, start and end dates, a type icon with a label, and either a comment button
 * or a completed marker depending on whether the entry has been evaluated. onCreateViewHolder
 * inflates a row, and the holder looks up its views and wires its clicks once. onBindViewHolder
 * fills the row and records the bound position, which the holder's click handler passes to the
 * OnMyAdvisoryItemClick listener set through setOnItemClick. The list is held by reference, so the
 * owner changes it and then notifies the adapter.
 */
package com.dalberen.qinzhou.mine.advisory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class MyAdvisoryAdapter extends RecyclerView.Adapter<MyAdvisoryAdapter.RecylerViewHolder> {
	private Context context = null;
	/**
	 * The constructor stores the caller's list reference, so changes the owner makes show up after
	 * a notify call; a null list yields zero rows.
	 */
	private List<MyAdivisoryEntity> dataList = null;
	private OnMyAdvisoryItemClick itemClick = null;

	private MyAdvisoryAdapter() {
	}

	public MyAdvisoryAdapter(Context context, List<MyAdivisoryEntity> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	public void setOnItemClick(OnMyAdvisoryItemClick itemClick) {
		this.itemClick = itemClick;
	}

	@Override
	public int getItemCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecylerViewHolder holder, int position) {
		MyAdivisoryEntity entity = dataList.get(position);
		String docImgUrl = entity.getDoctorPhoto();
		// A null or empty photo path shows the local default icon directly, instead of requesting
		// a URL made of only the base prefix.
		if (TextUtils.isEmpty(docImgUrl)) {
			holder.avatarImg.setImageResource(R.drawable.icon_doc_default);
		} else {
			// The entity holds a relative path, so a stored "a.jpg" becomes GET_ATTACH_URL
			// followed by "a.jpg"; the circular default image serves as both placeholder and
			// failure image.
			docImgUrl = DeerConfig.GET_ATTACH_URL + docImgUrl;
			DisplayImageOptions option = ImageLoaderUtil.getCustomCircleOptions(R.drawable.icon_doc_default_circle,
					R.drawable.icon_doc_default_circle);
			ImageLoaderUtil.getUrlImageWithOption(docImgUrl, holder.avatarImg, option);
		}
		holder.nameText.setText(entity.getDoctorName());
		holder.jobText.setText(entity.getDoctorPosition());
		holder.startTimeText.setText(entity.getStartDate());
		holder.endTimeText.setText(entity.getEndDate());
		holder.hospitalText.setText(entity.getHospitalName());
		String typeValue = "";
		int typeRes = 0;
		// Calling equalsIgnoreCase on the literal tolerates a null type, which, like any unmatched
		// code, leaves typeRes at 0.
		String type = entity.getType();
		if ("a".equalsIgnoreCase(type)) {
			typeRes = R.drawable.im_icon_small_call_light;
			typeValue = "2元/分钟";
		} else if ("t".equalsIgnoreCase(type) || "i".equalsIgnoreCase(type)) {
			typeRes = R.drawable.im_icon_small_text_light;
			typeValue = "免费咨询";
		} else if ("v".equalsIgnoreCase(type)) {
			typeRes = R.drawable.im_icon_small_video_light;
			typeValue = "2元/分钟";
		}
		// A typeRes of 0 means no known type, so the label is hidden. Rows are recycled, so the
		// other branch must restore visibility that an earlier bind may have set to GONE.
		if (typeRes == 0) {
			holder.typeText.setVisibility(View.GONE);
		} else {
			holder.typeText.setVisibility(View.VISIBLE);
			holder.typeText.setText(typeValue);
			Drawable drawable = context.getResources().getDrawable(typeRes);
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// set to the drawable's minimum size before it is placed left of the label.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.typeText.setCompoundDrawables(drawable, null, null, null);
		}
		// Evaluated entries show the completed marker and others show the comment button; both
		// helpers set both views, so a recycled row never keeps its old state.
		if(entity.getHasEvaluate()){
			holder.hideComment();
		}else{
			holder.showComment();
		}
		// Refreshed on every bind, because onClick reports this stored index rather than looking
		// it up at click time.
		holder.position = position;
	}

	@Override
	public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_my_advisory, parent, false);
		return new RecylerViewHolder(view);
	}

	/**
	 * Holds one row's views and acts as the click listener for the whole row, the comment button
	 * and the completed marker.
	 */
	class RecylerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView avatarImg;
		TextView nameText;
		TextView jobText;
		TextView hospitalText;
		TextView typeText;
		TextView startTimeText;
		TextView endTimeText;
		TextView completedText;
		TextView commentText;
		int position;

		public RecylerViewHolder(View itemView) {
			super(itemView);
			avatarImg = (ImageView) itemView.findViewById(R.id.iv_item_my_advisory_avatar);
			nameText = (TextView) itemView.findViewById(R.id.tv_item_my_advisory_name);
			jobText = (TextView) itemView.findViewById(R.id.tv_item_my_advisory_job);
			hospitalText = (TextView) itemView.findViewById(R.id.tv_item_my_advisory_hospital);
			typeText = (TextView) itemView.findViewById(R.id.tv_item_my_advisory_type);
			startTimeText = (TextView) itemView.findViewById(R.id.tv_item_advisory_start_time);
			endTimeText = (TextView) itemView.findViewById(R.id.tv_item_advisory_end_time);
			
			completedText = (TextView) itemView.findViewById(R.id.tv_item_advisory_completed);
			commentText = (TextView) itemView.findViewById(R.id.tv_item_advisory_comment);

			
			// One listener serves three views, and onClick tells them apart by view id.
			commentText.setOnClickListener(this);
			completedText.setOnClickListener(this);
			itemView.findViewById(R.id.item_my_advisory).setOnClickListener(this);
		}

		public void showComment(){
			commentText.setVisibility(View.VISIBLE);
			completedText.setVisibility(View.GONE);
		}
		public void hideComment(){
			commentText.setVisibility(View.GONE);
			completedText.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onClick(View v) {
			// Each case does nothing when no listener has been set.
			switch (v.getId()) {
			case R.id.item_my_advisory:
				if(itemClick != null){
					itemClick.onItemClick(position);
				} 
				break;
			case R.id.tv_item_advisory_completed:
				if(itemClick != null){
					itemClick.onCompleted(position);
				} 
				break;
			case R.id.tv_item_advisory_comment:
				if(itemClick != null){
					itemClick.onCommented(position);
				}  
				break;
			default:
				break;
			}
		}
	}

	public interface OnMyAdvisoryItemClick {
		public void onItemClick(int position);
		public void onCompleted(int position);
		public void onCommented(int position);
	}
}
