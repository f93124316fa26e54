/*
 * Binds ClassEduArticleEntity items into item_class_detail rows that show a title, a count and an
 * image. An empty eduId chooses the title/views fields, otherwise conTitle/conBrowse are used. The
 * image is conAtach, or else img, prefixed with GET_ATTACH_URL. Each bind attaches a click handler
 * that reports the title view, the bound position and the entity to the registered listener.
 */
package com.dalberen.qinzhou.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.classedu.ClassEduArticleEntity;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class ClassItemListAdapter extends
		RecyclerView.Adapter<ClassItemListAdapter.RecylerViewHolder> {

	private Context mContext;

	private ArrayList<ClassEduArticleEntity> mData;

	private OnRecyclerViewItemClickListener mOnItemClickListener;

	private DisplayImageOptions mOption;

	public ClassItemListAdapter(Context context,
			ArrayList<ClassEduArticleEntity> data) {
		super();
		mContext = context;
		mData = data;
		// default_article is passed for both image arguments and reused for every row.
		mOption = ImageLoaderUtil.getCustomOptions(R.drawable.default_article,
				R.drawable.default_article);
	}

	/**
	 * Sends no notification; the caller must refresh the view.
	 */
	public void setData(ArrayList<ClassEduArticleEntity> data) {
		mData = data;
	}

	/**
	 * Appends in place, so the caller's list changes too, and mData must be non-null.
	 */
	public void addData(ArrayList<ClassEduArticleEntity> data) {
		mData.addAll(data);
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public void onBindViewHolder(final RecylerViewHolder holder,
			final int position) {
		ClassEduArticleEntity entity = mData.get(position);
		// With an empty eduId, views is turned into text by appending "". Otherwise conBrowse is
		// set as it is.
		if (TextUtils.isEmpty(entity.getEduId())) {
			holder.tvName.setText(entity.getTitle());
			holder.tvCount.setText(entity.getViews() + "");
		} else {
			holder.tvName.setText(entity.getConTitle());
			holder.tvCount.setText(entity.getConBrowse());
		}

		String uri = "";
		// conAtach wins when both names are set. If neither is set, an empty URI goes to the
		// loader.
		if (!TextUtils.isEmpty(entity.getConAtach())) {
			uri = DeerConfig.GET_ATTACH_URL + entity.getConAtach();
		} else if (!TextUtils.isEmpty(entity.getImg())) {
			uri = DeerConfig.GET_ATTACH_URL + entity.getImg();
		}
		ImageLoaderUtil.getUrlImageWithOption(uri, holder.iv, mOption);

		holder.itemView.setTag(entity);
		// A new listener is made on every bind and captures the final position, so a click reports
		// the position from the latest bind. The reported view is tvName, not the row.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(holder.tvName, position,
							mData.get(position));
					return;
				}
			}
		});
	}

	@Override
	public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with parent for layout params and left unattached for RecyclerView to add.
		final RecylerViewHolder viewHolder = new RecylerViewHolder(
				LayoutInflater.from(mContext).inflate(
						R.layout.item_class_detail, parent, false));
		return viewHolder;
	}

	public interface OnRecyclerViewItemClickListener {
		public void onItemClick(View view, int position,
				ClassEduArticleEntity data);
	}

	class RecylerViewHolder extends RecyclerView.ViewHolder {
		View selfView;
		ImageView iv;
		TextView tvName;
		TextView tvCount;

		public RecylerViewHolder(View itemView) {
			super(itemView);
			selfView = itemView;
			iv = (ImageView) itemView.findViewById(R.id.iv_class_name);
			tvName = (TextView) itemView.findViewById(R.id.tv_class_name);
			tvCount = (TextView) itemView.findViewById(R.id.tv_class_read_num);
		}
	}
}
