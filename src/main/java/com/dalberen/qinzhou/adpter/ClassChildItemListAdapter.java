/*
 * Binds a list of ClassEntity lessons into item_class_child rows that show fee type, lesson type
 * and title, plus a presenter, address, introduction and image when present. Rows with category 1
 * also show a start time and up to two exam buttons. Their visibility and style come from the
 * entity's exam flags and from DeerDateUtil.isAfterTime on the lesson's end time. Each holder
 * keeps its bound position, so a click on the row or on either exam button looks up the entity in
 * mData and passes it to the single registered listener.
 */
package com.dalberen.qinzhou.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.classedu.ClassEntity;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.util.DeerDateUtil;
import com.dalberen.qinzhou.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ClassChildItemListAdapter extends
		RecyclerView.Adapter<ClassChildItemListAdapter.RecylerViewHolder> {

	private Context mContext;

	/**
	 * Held by reference, not copied, so changes made through addData reach the caller's list. A
	 * null list counts as zero rows in getItemCount, but addData and binding need a non-null list.
	 */
	private ArrayList<ClassEntity> mData;

	/**
	 * Only one listener is kept. While it is null, every click is ignored.
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener;

	/**
	 * Built once here, with ic_launcher passed for both image arguments, and reused for every
	 * row's image load.
	 */
	private DisplayImageOptions mOption;

	public ClassChildItemListAdapter(Context context, ArrayList<ClassEntity> data) {
		super();
		mContext = context;
		mData = data;
		mOption = ImageLoaderUtil.getCustomOptions(R.drawable.ic_launcher,
				R.drawable.ic_launcher);

	}

	/**
	 * Only swaps the list and sends no notification. Call notifyDataSetChanged afterwards, or use
	 * notifyDataSetChanged(list), which does both.
	 */
	public void setData(ArrayList<ClassEntity> data) {
		mData = data;
	}

	/**
	 * Appends in place without notifying and fails if mData is null.
	 */
	public void addData(ArrayList<ClassEntity> data) {
		mData.addAll(data);
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		// A null list reports zero rows instead of throwing.
		return mData != null ? mData.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecylerViewHolder holder, int position) {
		ClassEntity entity = mData.get(position);
		if (entity.getCategory() == 1) {
			// This visibility is settled again further down by isBeforeExam.
			holder.btExamBefore.setVisibility(View.VISIBLE);
			holder.tvStartTime.setVisibility(View.VISIBLE);
			// Joins date and start time with a space and drops the seconds, so a start time of
			// "08:30:00" is shown as "08:30".
			String time = DeerDateUtil.getDateString(entity.getLessonDate()
					+ " " + entity.getStartTime(), "yyyy-MM-dd HH:mm:ss",
					"yyyy-MM-dd HH:mm");
			holder.tvStartTime.setText(time);
			// Category-1 rows use the right-rounded lesson-type background. Other rows get
			// bg_button_round.
			holder.btType.setBackground(mContext.getResources().getDrawable(
					R.drawable.bg_button_round_right));

			// isAfter only decides whether the after-exam button may appear.
			boolean isAfter = DeerDateUtil.isAfterTime(entity.getLessonDate()
					+ " " + entity.getEndTime(), "yyyy-MM-dd HH:mm:ss");
			if (entity.isBeforeExam()) {
				holder.btExamBefore.setVisibility(View.VISIBLE);
			} else {
				holder.btExamBefore.setVisibility(View.GONE);
			}
			// The after-exam button shows only when isAfter is false and the entity allows an
			// after exam.
			if (!isAfter && entity.isAfterExam()) {
				holder.btExamAfter.setVisibility(View.VISIBLE);
			} else {
				holder.btExamAfter.setVisibility(View.GONE);
			}
			// The same rule applies to both buttons: a true status gives bg_exam_after with
			// main_txt_normal, and false gives bg_exam_before with check_times_after.
			if (entity.isBeforeExamStatus()) {
				holder.btExamBefore.setBackground(mContext.getResources()
						.getDrawable(R.drawable.bg_exam_after));
				holder.btExamBefore.setTextColor(mContext.getResources()
						.getColor(R.color.main_txt_normal));
			} else {
				holder.btExamBefore.setBackground(mContext.getResources()
						.getDrawable(R.drawable.bg_exam_before));
				holder.btExamBefore.setTextColor(mContext.getResources()
						.getColor(R.color.check_times_after));
			}
			if (entity.isAfterExamStatus()) {
				holder.btExamAfter.setBackground(mContext.getResources()
						.getDrawable(R.drawable.bg_exam_after));
				holder.btExamAfter.setTextColor(mContext.getResources()
						.getColor(R.color.main_txt_normal));
			} else {
				holder.btExamAfter.setBackground(mContext.getResources()
						.getDrawable(R.drawable.bg_exam_before));
				holder.btExamAfter.setTextColor(mContext.getResources()
						.getColor(R.color.check_times_after));
			}
		} else {
			// Holders are recycled, so a holder that last showed a category-1 row would otherwise
			// keep its exam buttons and start time visible.
			holder.btExamBefore.setVisibility(View.GONE);
			holder.btExamAfter.setVisibility(View.GONE);
			holder.tvStartTime.setVisibility(View.GONE);
			holder.btType.setBackground(mContext.getResources().getDrawable(
					R.drawable.bg_button_round));
		}
		holder.tvType.setText(entity.getFeeTypeString());
		holder.btType.setText(entity.getLessonTypeString());
		holder.tvTitle.setText(entity.getLessonName());
		// The presenter prefix is joined with no separator, unlike address and introduction, which
		// add ":". An empty string hides the view, and the text is still set so old text from a
		// recycled row is cleared.
		String teacher = "";
		if (entity.getName() != null && !entity.getName().equals("")) {
			teacher = mContext.getResources().getString(R.string.class_presenter)
					+ entity.getName();
		}
		if (teacher.equals("")) {
			holder.tvTeacher.setVisibility(View.GONE);
		} else {
			holder.tvTeacher.setVisibility(View.VISIBLE);
		}
		holder.tvTeacher.setText(teacher);

		String address = "";
		if (entity.getLessonAddress() != null
				&& !entity.getLessonAddress().equals("")) {
			address = mContext.getResources().getString(R.string.class_address)
					+ ":" + entity.getLessonAddress(); 
		}
		if (address.equals("")) {
			holder.tvAddress.setVisibility(View.GONE);
		} else {
			holder.tvAddress.setVisibility(View.VISIBLE);
		}
		holder.tvAddress.setText(address);
		String description = "";
		if (entity.getLessonIntro() != null
				&& !entity.getLessonIntro().equals("")) {
			description = mContext.getResources().getString(R.string.class_introduce)
					+ ":" + entity.getLessonIntro();
		}
		if (description.equals("")) {
			holder.tvDescription.setVisibility(View.GONE);
		} else {
			holder.tvDescription.setVisibility(View.VISIBLE);
		}
		holder.tvDescription.setText(description);

		// onClick reads this field, so it must be refreshed on every bind.
		holder.position = position;
		// With no image name the URI stays empty and is still passed to the loader with mOption.
		String uri = "";
		if (!TextUtils.isEmpty(entity.getImag())) {
			uri = DeerConfig.GET_ATTACH_URL + entity.getImag();
		}
		ImageLoaderUtil.getUrlImageWithOption(uri, holder.iv, mOption);

		holder.itemView.setTag(entity);

	}

	@Override
	public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated against parent for layout params but not attached; RecyclerView attaches it.
		final RecylerViewHolder viewHolder = new RecylerViewHolder(
				LayoutInflater.from(mContext).inflate(
						R.layout.item_class_child, parent, false));
		return viewHolder;
	}

	/**
	 * The parent adapter relays all three callbacks. onItemClickExamBerore is spelled this way in
	 * both interfaces.
	 */
	public interface OnRecyclerViewItemClickListener {
		public void onItemClickExamAfter(View view, int position,
				ClassEntity data);

		public void onItemClickExamBerore(View view, int position,
				ClassEntity data);

		public void onItemClick(View view, int position, ClassEntity data);
	}

	class RecylerViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		View selfView;
		ImageView iv;
		TextView tvTitle;
		TextView tvType;
		Button btType;
		TextView tvTeacher;
		TextView tvAddress;
		TextView tvStartTime;
		TextView tvDescription;
		View line;
		int position;

		Button btExamBefore;

		Button btExamAfter;

		public RecylerViewHolder(View itemView) {
			super(itemView);
			selfView = itemView;
			iv = (ImageView) itemView.findViewById(R.id.iv_class_image);
			tvTitle = (TextView) itemView.findViewById(R.id.tv_class_title);
			tvType = (TextView) itemView.findViewById(R.id.tv_class_type);
			btType = (Button) itemView.findViewById(R.id.bt_class_type);
			tvTeacher = (TextView) itemView.findViewById(R.id.tv_class_teacher);
			tvAddress = (TextView) itemView.findViewById(R.id.tv_class_address);
			tvStartTime = (TextView) itemView.findViewById(R.id.tv_class_date);
			tvDescription = (TextView) itemView
					.findViewById(R.id.tv_class_description);
			line = itemView.findViewById(R.id.v_line);

			// Row clicks come from the rl_item view, not from itemView itself.
			itemView.findViewById(R.id.rl_item).setOnClickListener(this);

			btExamBefore = (Button) itemView.findViewById(R.id.bt_exam_before);
			btExamBefore.setOnClickListener(this);

			btExamAfter = (Button) itemView.findViewById(R.id.bt_exam_after);
			btExamAfter.setOnClickListener(this);

		}

		@Override
		public void onClick(View v) {
			// The entity is read from the current mData by the position stored at bind time.
			ClassEntity entity = mData.get(position);
			// The view id picks the callback. With no listener, the switch breaks and nothing
			// happens.
			switch (v.getId()) {
			case R.id.rl_item:
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position, entity);
					return;
				}
				break;
			case R.id.bt_exam_before:
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClickExamBerore(v, position,
							entity);
					return;
				}
				break;
			case R.id.bt_exam_after:
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClickExamAfter(v, position,
							entity);
					return;
				}
				break;
			}
		}
	}

	/**
	 * Replaces the list and redraws every row. ClassTypeItemListAdapter uses this when a holder
	 * with an existing nested adapter is rebound.
	 */
	public void notifyDataSetChanged(ArrayList<ClassEntity> data) {

		mData = data;
		notifyDataSetChanged();
	}

}
