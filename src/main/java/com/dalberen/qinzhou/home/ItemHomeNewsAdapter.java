/*
 * Feeds a ListView with article rows, each showing a title, a read count and a thumbnail taken
 * from a ClassEduArticleEntity. The list is held by reference, so its owner can change it in place
 * and call notifyDataSetChanged to refresh. getView reuses recycled rows through the ItemView
 * holder kept in each row's tag.
 */
package com.dalberen.qinzhou.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.classedu.ClassEduArticleEntity;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class ItemHomeNewsAdapter extends BaseAdapter{
	
	private List<ClassEduArticleEntity> list = null;
	private Context context = null;
	private DisplayImageOptions mOption;
	
	public ItemHomeNewsAdapter(Context context, List<ClassEduArticleEntity> list) {
		this.context = context;
		this.list = list;
		// Built once, so every row shares the same placeholder and error drawables.
		mOption=ImageLoaderUtil.getCustomOptions(R.drawable.default_article_small,
				R.drawable.default_article_small_error);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids hold only while the list order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView = null;
		// A recycled row already carries its ItemView in the tag, so the findViewById lookups run
		// only when a new row is inflated.
		if(convertView == null){
			itemView = new ItemView();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_class_article_list, parent, false);
			itemView.newsImg = (ImageView) convertView.findViewById(R.id.iv_class_article);
			itemView.newsTitle = (TextView) convertView.findViewById(R.id.tv_class_article_title);
			itemView.newsReadCount = (TextView) convertView.findViewById(R.id.tv_class_article_read_count);
			convertView.setTag(itemView);
		}else{
			itemView = (ItemView) convertView.getTag();
		}
		
		ClassEduArticleEntity entity = list.get(position);
		
		// Two field sets are in use. With no eduId the row shows title and the numeric views,
		// which are turned into a String by appending "" so setText does not take them as a
		// resource id. Otherwise the row shows conTitle and conBrowse.
		if(TextUtils.isEmpty(entity.getEduId()))
		{
			itemView.newsTitle.setText(entity.getTitle());
			itemView.newsReadCount.setText(entity.getViews()+"");
		}else
		{
			itemView.newsTitle.setText(entity.getConTitle());
			itemView.newsReadCount.setText(entity.getConBrowse());
		}
		
		// ConAtach takes precedence over img, and either one is appended to the attach base URL.
		// If both are empty, an empty URL is passed to the loader.
		String imgUrl = "";
		if(!TextUtils.isEmpty(entity.getConAtach())){
			imgUrl = DeerConfig.GET_ATTACH_URL + entity.getConAtach();
		}else if(!TextUtils.isEmpty(entity.getImg())){
			imgUrl = DeerConfig.GET_ATTACH_URL + entity.getImg();
		}
		ImageLoaderUtil.getUrlImageWithOption(imgUrl, itemView.newsImg,mOption);
		
		return convertView;
	}
	
	public class ItemView{
		protected ImageView newsImg;
		protected TextView newsTitle;
		protected TextView newsReadCount;
	}

}
