/*
 * Binds a list of doctor entities to rows of the item_my_doctor_list layout, filling name, title,
 * hospital and office text and a photo. onCreateViewHolder inflates a row, and RecylerViewHolder
 * looks up its views once. onBindViewHolder then fills those views from the list entry at the
 * given position. Taps are passed to an optional OnRecyclerViewItemClickListener with the row's
 * position and entity. The list is held by reference, so the caller changes it and then notifies
 * the adapter.
 */
package com.dalberen.qinzhou.mine.mydoctor;

import android.content.Context;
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

import java.util.List;

/**
 * 我的医生首页适配器
 * 
 */
public class MyDoctorIndexAdapter extends RecyclerView.Adapter<MyDoctorIndexAdapter.RecylerViewHolder> {

	private Context context = null;
	private List<MyDoctorInfoEntity> myDoctorList = null;

	private MyDoctorIndexAdapter() {

	}

	public MyDoctorIndexAdapter(Context context, List<MyDoctorInfoEntity> myDoctorList) {
		this.context = context;
		this.myDoctorList = myDoctorList;
	}

	private OnRecyclerViewItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can be created before any data exists.
		return myDoctorList == null ? 0 : myDoctorList.size();
	}

	@Override
	public void onBindViewHolder(RecylerViewHolder holder, final int position) {
		final MyDoctorInfoEntity entity = myDoctorList.get(position);
		// A null entry binds nothing, so the row keeps whatever a recycled holder last showed,
		// including its click listener.
		if (entity != null) {
			holder.docName.setText(entity.getDoctorName());
			holder.docTitle.setText(entity.getDoctorPosition());
			holder.docHospital.setText(entity.getHospitalName());
			holder.docOffice.setText(entity.getOfficeName());

			String doctorPhoto = entity.getDoctorPhoto();
			// The entity getter turns a null photo into an empty string, so this one check covers
			// both the missing and the empty case.
			if (TextUtils.isEmpty(doctorPhoto)) {
				holder.docImg.setImageResource(R.drawable.icon_doc_default);
			} else {
				// The stored photo value is appended to the attachment base URL, and the default
				// icon is passed as both image-loader options.
				doctorPhoto = DeerConfig.GET_ATTACH_URL + doctorPhoto;
				ImageLoaderUtil.getUrlImageWithOption(doctorPhoto, holder.docImg, ImageLoaderUtil.getCustomOptions(
						R.drawable.icon_doc_default, R.drawable.icon_doc_default));
			}

			holder.itemView.setTag(position);

			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is optional, so with none set taps do nothing; the position is
					// the one captured when this row was bound.
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(v, position, entity);
					}
				}
			});
		}
	}

	@Override
	public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_my_doctor_list, parent, false);
		RecylerViewHolder holder = new RecylerViewHolder(view);
		return holder;
	}

	public class RecylerViewHolder extends RecyclerView.ViewHolder {
		ImageView docImg = null;
		TextView docName = null;
		TextView docTitle = null;
		TextView docHospital = null;
		TextView docOffice = null;
		View itemView = null;

		public RecylerViewHolder(View view) {
			super(view);
			itemView = view;
			docImg = (ImageView) view.findViewById(R.id.item_my_doc_img);
			docName = (TextView) view.findViewById(R.id.item_my_doc_name);
			docTitle = (TextView) view.findViewById(R.id.item_my_doc_job_title);
			docHospital = (TextView) view.findViewById(R.id.item_my_doc_hospital_info);
			docOffice = (TextView) view.findViewById(R.id.item_my_doc_hospital_office);
		}
	}

	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, int position, MyDoctorInfoEntity vo);
	}
}
