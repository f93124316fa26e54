/*
 * Binds doctor comment entries to rows showing avatar, name, star score, comment text,
 * consultation type and date, reading each value through AdvisoryCommentEntity's getters. The list
 * is held by reference, so the owner adds to it and calls notifyDataSetChanged to refresh.
 */
package com.dalberen.qinzhou.advisory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class AdvisoryCommentAdapter extends
		RecyclerView.Adapter<AdvisoryCommentAdapter.RecylerViewHolder> {

	private Context		context		= null;
	private List<AdvisoryCommentEntity>	dataList	= null;

	/**
	 * Private and unused here, so instances can only be built with a context and list.
	 */
	@SuppressWarnings("unused")
	private AdvisoryCommentAdapter() {
		super();
	}

	public AdvisoryCommentAdapter(Context context,
			List<AdvisoryCommentEntity> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getItemCount() {
		return (dataList != null) ? dataList.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecylerViewHolder holder, int position) {
		// A null dataList gives a count of 0, so this is only reached when the list exists.
		AdvisoryCommentEntity entity = dataList.get(position);
		
		String docImgUrl = entity.getAvatarUrl();
		// An empty or null avatar path shows the default doctor icon. Otherwise the path is
		// prefixed with GET_ATTACH_URL and loaded as a circle, with the default user icon as
		// placeholder and error image.
		if (TextUtils.isEmpty(docImgUrl)) {
			holder.avatarImg.setImageResource(R.drawable.icon_doc_default);
		} else {
			docImgUrl = DeerConfig.GET_ATTACH_URL + docImgUrl;
			DisplayImageOptions option = ImageLoaderUtil
					.getCustomCircleOptions(R.drawable.icon_user_default,
							R.drawable.icon_user_default);
			ImageLoaderUtil.getUrlImageWithOption(docImgUrl, holder.avatarImg,
					option);
		}
		holder.nameText.setText(entity.getNameZS());
		holder.commentText.setText(entity.getComment());
		holder.typeText.setText(entity.getType());
		holder.dateText.setText("" + entity.getDate());
		// getScore returns "0" for an empty score, so parseInt only sees the stored text
		// otherwise; that text must be a plain integer such as "4".
		holder.scoreBar.setRating(Integer.parseInt(entity.getScore()));

		holder.position = position;
	}

	@Override
	public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_advisory_comment, parent, false);
		RecylerViewHolder viewHolder = new RecylerViewHolder(view);
		return viewHolder;
	}

	class RecylerViewHolder extends RecyclerView.ViewHolder {
		ImageView avatarImg;
		TextView nameText;
		RatingBar scoreBar;
		TextView commentText;
		TextView typeText;
		TextView dateText;

		int position;

		public RecylerViewHolder(View itemView) {
			super(itemView);

			avatarImg = (ImageView) itemView
					.findViewById(R.id.iv_item_advisory_avatar);
			nameText = (TextView) itemView
					.findViewById(R.id.tv_item_advisory_name);
			scoreBar = (RatingBar) itemView
					.findViewById(R.id.rb_item_advisory_score);
			commentText = (TextView) itemView
					.findViewById(R.id.tv_advisory_comment);
			typeText = (TextView) itemView
					.findViewById(R.id.tv_item_advisory_type);
			dateText = (TextView) itemView
					.findViewById(R.id.tv_item_advisory_time);
		}
	}

}
