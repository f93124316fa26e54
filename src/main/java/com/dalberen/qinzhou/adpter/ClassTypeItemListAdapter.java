/*
 * Binds ClassCategoryEntity items into item_class_root rows, each with a title and a nested
 * RecyclerView that lists the category's lessons through a ClassChildItemListAdapter. The nested
 * adapter is created on a holder's first bind and reused on later binds by swapping in the new
 * category's lesson list. Lesson clicks and both exam-button clicks from the child adapter are
 * relayed to this adapter's listener. A press on rl_more reports the category itself through
 * onItemClickMore.
 */
package com.dalberen.qinzhou.adpter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.classedu.ClassCategoryEntity;
import com.dalberen.qinzhou.classedu.ClassEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ClassTypeItemListAdapter extends
		RecyclerView.Adapter<ClassTypeItemListAdapter.RecylerViewHolder> {
	private Context mContext;

	private ArrayList<ClassCategoryEntity> mData;

	private OnItemClickListener mOnItemClickListener;

	private DisplayImageOptions mOption;

	public ClassTypeItemListAdapter(Context context,
			ArrayList<ClassCategoryEntity> data) {
		super();
		mContext = context;
		mData = data;
	}

	/**
	 * Sends no notification; the caller must refresh the view.
	 */
	public void setData(ArrayList<ClassCategoryEntity> data) {
		mData = data;
	}

	/**
	 * Appends in place and needs a non-null mData.
	 */
	public void addData(ArrayList<ClassCategoryEntity> data) {
		mData.addAll(data);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecylerViewHolder holder, int position) {
		ClassCategoryEntity entity = mData.get(position);
		holder.tvType.setText(entity.getTitle());
		holder.selfView.setTag(entity);
		// The rl_more handler reads this field to find the category.
		holder.position = position;
		// A null nested adapter marks a holder bound for the first time.
		ClassChildItemListAdapter adapter = (ClassChildItemListAdapter) holder.recyclerView
				.getAdapter();
		if (adapter == null) {
			// Layout manager, adapter and relay listener are set once per holder. The relay reads
			// mOnItemClickListener at click time, so a listener set after binding still gets
			// events.
			adapter = new ClassChildItemListAdapter(mContext,
					entity.getmClassesList());
			holder.recyclerView
					.setLayoutManager(new LinearLayoutManager(mContext));
			holder.recyclerView.setAdapter(adapter);
			adapter.setOnItemClickListener(new ClassChildItemListAdapter.OnRecyclerViewItemClickListener() {

				// The position passed on here is the lesson's index in the child list, not the
				// category's index.
				@Override
				public void onItemClickExamBerore(View view, int position,
						ClassEntity data) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClickExamBerore(view,
								position, data);
						return;
					}

				}

				@Override
				public void onItemClickExamAfter(View view, int position,
						ClassEntity data) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClickExamAfter(view,
								position, data);
						return;
					}
				}

				@Override
				public void onItemClick(View view, int position, ClassEntity data) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener
								.onItemClick(view, position, data);
						return;
					}

				}
			});
		} else {
			// On a recycled holder, the existing nested adapter gets this category's list and
			// redraws all its rows.
			adapter.notifyDataSetChanged(entity.getmClassesList());
		}

	}

	@Override
	public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final RecylerViewHolder viewHolder = new RecylerViewHolder(
				LayoutInflater.from(mContext).inflate(
						R.layout.item_class_root, parent, false));
		return viewHolder;
	}

	/**
	 * onItemClickMore carries a category, while the other three callbacks carry a single lesson.
	 */
	public interface OnItemClickListener {
		public void onItemClickExamBerore(View view, int position,
				ClassEntity data);
		public void onItemClickExamAfter(View view, int position,
				ClassEntity data);
		public void onItemClickMore(View view, int position,
				ClassCategoryEntity data);

		public void onItemClick(View view, int position, ClassEntity data);
	}

	class RecylerViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		View selfView;
		TextView tvType;
		RecyclerView recyclerView;
		RelativeLayout more;
		int position;

		public RecylerViewHolder(View itemView) {
			super(itemView);
			selfView = itemView;
			tvType = (TextView) itemView.findViewById(R.id.tv_class_type);
			recyclerView = (RecyclerView) itemView
					.findViewById(R.id.rv_classes_list);
			more = (RelativeLayout) itemView.findViewById(R.id.rl_more);
			more.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_more:
				if (mOnItemClickListener != null) {
					// The category is looked up in the current mData by the last bound position.
					mOnItemClickListener.onItemClickMore(v, position,
							mData.get(position));
					return;
				}
				break;
			}
		}
	}
}
