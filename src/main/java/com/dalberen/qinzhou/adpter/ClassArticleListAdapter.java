/*
 * Binds article entities into RecyclerView rows that show a cover image, a title and a count, and
 * forwards each row tap with its position and entity to the registered listener. An entity with an
 * empty eduId takes its text from getTitle and getViews; any other entity uses getConTitle and
 * getConBrowse. Images load through ImageLoaderUtil with options built once in the constructor.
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

public class ClassArticleListAdapter extends RecyclerView.Adapter<ClassArticleListAdapter.RecylerViewHolder> implements
    View.OnClickListener {

    private Context mContext;
    private ArrayList<ClassEduArticleEntity> data;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private DisplayImageOptions mOption;

    public ClassArticleListAdapter(Context context, ArrayList<ClassEduArticleEntity> data) {
        super();
        this.mContext = context;
        this.data = data;
        // Sets both a placeholder and an error drawable, and the same options object serves every
        // row.
        this.mOption = ImageLoaderUtil.getCustomOptions(R.drawable.default_article_small,
            R.drawable.default_article_small_error);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {

    }

    public void setData(ArrayList<ClassEduArticleEntity> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is requested before data is set.
        return data != null ? data.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecylerViewHolder holder, final int position) {
        final ClassEduArticleEntity entity = data.get(position);
        // Only eduId decides which fields supply the text: null or empty picks title and views,
        // any other value picks conTitle and conBrowse.
        if (TextUtils.isEmpty(entity.getEduId())) {
            holder.tvName.setText(entity.getTitle());
            holder.tvCount.setText(entity.getViews() + "");
        }
        else {
            holder.tvName.setText(entity.getConTitle());
            holder.tvCount.setText(entity.getConBrowse());
        }
        // conAtach takes precedence over img, and whichever is used is appended to GET_ATTACH_URL.
        // When both are empty, an empty URL is handed to the loader.
        String imgUrl = "";
        if (!TextUtils.isEmpty(entity.getConAtach())) {
            imgUrl = DeerConfig.GET_ATTACH_URL + entity.getConAtach();
        }
        else if (!TextUtils.isEmpty(entity.getImg())) {
            imgUrl = DeerConfig.GET_ATTACH_URL + entity.getImg();
        }
        ImageLoaderUtil.getUrlImageWithOption(imgUrl, holder.iv, mOption);
        holder.selfView.setTag(position);
        // The listener captures the position and entity of this bind, and it is replaced on every
        // bind, so a recycled row reports its current item.
        holder.selfView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ClassArticleListAdapter.this.mOnItemClickListener != null) {
                    ClassArticleListAdapter.this.mOnItemClickListener.onItemClick(v, position, entity);
                }
            }
        });
    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecylerViewHolder viewHolder = new RecylerViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_class_article_list, parent, false));

        return viewHolder;
    }

    class RecylerViewHolder extends RecyclerView.ViewHolder {
        View selfView;
        ImageView iv;
        TextView tvName;
        TextView tvCount;

        public RecylerViewHolder(View itemView) {
            super(itemView);
            // The row root is kept so that a tap anywhere on the row reaches the listener.
            selfView = itemView;
            iv = (ImageView) itemView.findViewById(R.id.iv_class_article);
            tvName = (TextView) itemView.findViewById(R.id.tv_class_article_title);
            tvCount = (TextView) itemView.findViewById(R.id.tv_class_article_read_count);

        }
    }

    public interface OnRecyclerViewItemClickListener {
        public void onItemClick(View view, int position, ClassEduArticleEntity entity);
    }

}
