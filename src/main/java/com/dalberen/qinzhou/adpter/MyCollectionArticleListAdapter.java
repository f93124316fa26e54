/*
 * Shows collected articles in a RecyclerView, each row with a title, a count text and a thumbnail
 * loaded from a URL. Each bind picks the title field by the entity's type and builds the image URL
 * from the attachment name, falling back to the image name. The URL goes to the image loader with
 * placeholder and error drawables set up once in the constructor. Clicks are wired on the row's
 * root view at each bind and report the bound position and entity to the listener. setData only
 * swaps the list, so the caller must notify the adapter for the rows to change.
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

public class MyCollectionArticleListAdapter extends RecyclerView.Adapter<MyCollectionArticleListAdapter.RecylerViewHolder> implements View.OnClickListener {
    private Context mContext;
    private ArrayList<ClassEduArticleEntity> data;
    private DisplayImageOptions mOption;
    public interface OnRecyclerViewItemClickListener{
        void onItemClick(View view, int position, ClassEduArticleEntity entity);
    }
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.mOnItemClickListener=listener;
    }
    public MyCollectionArticleListAdapter(Context mContext, ArrayList<ClassEduArticleEntity> data) {
        super();
        this.mContext = mContext;
        this.data = data;
        // The same display options, with their default and error drawables, are used for every
        // thumbnail.
        mOption=ImageLoaderUtil.getCustomOptions(R.drawable.default_article_small, R.drawable.default_article_small_error);
    }

    public void setData(ArrayList<ClassEduArticleEntity> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecylerViewHolder holder, final int position) {
        final ClassEduArticleEntity entity = data.get(position);
        // Type c, in any letter case, takes its title from getConTitle, while every other type,
        // null included, uses getTitle. Both branches show getConBrowse as the count.
        if("c".equalsIgnoreCase(entity.getType())){
            holder.tvName.setText(entity.getConTitle());
            holder.tvCount.setText(entity.getConBrowse());
        }else{
            holder.tvName.setText(entity.getTitle());
            holder.tvCount.setText(entity.getConBrowse());
        }
        String imgUrl = "";
        // The attachment name wins over the image name. With neither one set, the URL handed to
        // the loader stays empty.
        if(!TextUtils.isEmpty(entity.getConAtach())) {
            imgUrl =DeerConfig.GET_ATTACH_URL+entity.getConAtach();
        }else if(!TextUtils.isEmpty(entity.getImg())) {
            imgUrl =DeerConfig.GET_ATTACH_URL+entity.getImg();
        }
        ImageLoaderUtil.getUrlImageWithOption(imgUrl, holder.iv, mOption);
        holder.selfView.setTag(position);
        // A new listener is attached on every bind, so it captures this bind's position and
        // entity. The position it reports is the one given at bind time.
        holder.selfView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null) {
                    mOnItemClickListener.onItemClick(v, position, entity);
                }
            }
        });
    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No click listener is set here, because onBindViewHolder sets one on each bind.
        RecylerViewHolder viewHolder = new RecylerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_class_article_list, parent, false));

        return viewHolder;
    }

    @Override
    public void onClick(View v) {
    }

    class RecylerViewHolder extends RecyclerView.ViewHolder{
        ImageView iv;
        View selfView;
        TextView tvName;
        TextView tvCount;
        public RecylerViewHolder(View itemView) {
            super(itemView);
            selfView=itemView;
            iv = (ImageView) itemView.findViewById(R.id.iv_class_article);
            tvName = (TextView) itemView
                    .findViewById(R.id.tv_class_article_title);
            tvCount = (TextView) itemView
                    .findViewById(R.id.tv_class_article_read_count);
        }
    }
}
