/*
 * Shows up to three image tiles in a RecyclerView. A tile is a local file decoded to a small
 * bitmap, a remote attachment path loaded through the image loader, or an add-image placeholder
 * for a local item with an empty path. Each holder keeps the position and item it was last bound
 * to. Its click handler sends placeholder taps to onItemSelectImageClick, image taps to
 * onItemClick and delete-icon taps to onItemDeleteClick. The data list is held by reference, so
 * callers change it and then notify.
 */
package com.dalberen.qinzhou.checknotify;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.util.BitmapUtil;
import com.dalberen.qinzhou.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.List;

public class CheckNotifyImageAdapter extends RecyclerView.Adapter<CheckNotifyImageAdapter.RecylerViewHolder> {

    private List<CheckNotifyImageItemData> mData;
    private Context mContext;
    private OnCheckAddImgageItemClickListener mOnItemClickListener;
    private DisplayImageOptions mOption;
    /**
     * Defaults to true; when false, the delete icon stays hidden on every tile.
     */
    private boolean showDeleteImage = true;

    public CheckNotifyImageAdapter(Context context, List<CheckNotifyImageItemData> data) {
        this.mContext = context;
        this.mData = data;
        // Sets the drawables shown while a remote image loads and when loading fails.
        mOption = ImageLoaderUtil.getCustomOptions(R.drawable.default_article_small, R.drawable.default_article_small_error);

    }

    /**
     * 设置删除按钮的显示和隐藏
     * 
     * @param showDeleteImage
     *            是否显示删除按钮
     */
    public void setShowDeleteImage(boolean showDeleteImage) {
        this.showDeleteImage = showDeleteImage;
    }

    public void setOnItemClickListener(OnCheckAddImgageItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Caps the count at three: a null list gives 0, two items give 2 and five items give 3, so
        // items past index 2 are never bound.
        int value = 0;
        if (mData != null) {
            if (mData.size() > 3) {
                value = 3;
            } else {
                value = mData.size();
            }
        }
        return value;
    }

    @Override
    public void onBindViewHolder(RecylerViewHolder holder, int position) {
        CheckNotifyImageItemData data = mData.get(position);
        String url = data.getImage();
        holder.position = position;
        holder.data = data;
        holder.selfView.setTag(url);
        // A local item with an empty path is the add slot: it shows the add icon and never a
        // delete icon.
        if (TextUtils.isEmpty(url) && data.isLocal()) {
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivImage.setImageResource(R.drawable.icon_check_notify_add_img);
        } else {
            holder.ivDelete.setVisibility(View.VISIBLE);
            if (data.isLocal()) {
                File file = new File(url);
                if (file.exists()) {
                    holder.ivImage.setImageBitmap(BitmapUtil.getSmallBitmap(file.getPath()));
                }
            } else {
                // Remote items store only a relative path, so the attachment base URL is prepended
                // here, as the detail activity also does.
                String imageUrl = DeerConfig.GET_ATTACH_URL + url;
                ImageLoaderUtil.getUrlImageWithOption(imageUrl, holder.ivImage, mOption);
            }

            // Applied last so it overrides the VISIBLE set above.
            if (!showDeleteImage) {
                holder.ivDelete.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecylerViewHolder viewHolder = new RecylerViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.item_check_notify_add_image, parent, false));
        return viewHolder;
    }

    class RecylerViewHolder extends RecyclerView.ViewHolder implements android.view.View.OnClickListener {

        ImageView ivImage;
        ImageView ivDelete;
        /**
         * Set on every bind, so a click reports the item the holder currently shows rather than
         * the one it was created for.
         */
        int position = -1;
        CheckNotifyImageItemData data = null;
        View selfView;

        public RecylerViewHolder(View itemView) {
            super(itemView);
            selfView = itemView;
            ivImage = (ImageView) itemView.findViewById(R.id.item_check_notify_add_image);
            ivDelete = (ImageView) itemView.findViewById(R.id.item_check_notify_delete);
            ivImage.setOnClickListener(this);
            ivDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.item_check_notify_add_image:
                    if (mOnItemClickListener != null) {
                        // Uses the same empty-path-and-local test as onBindViewHolder, so the add
                        // slot asks for a new image while any other tile reports itself.
                        if (TextUtils.isEmpty(data.getImage()) && data.isLocal()) {
                            mOnItemClickListener.onItemSelectImageClick();
                        } else {
                            mOnItemClickListener.onItemClick(ivImage, position, data);
                        }
                    }

                    break;
                case R.id.item_check_notify_delete:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemDeleteClick(ivDelete, position, data);
                    }
                    break;

                default:
                    break;
            }

        }

    }

    public interface OnCheckAddImgageItemClickListener {

        public void onItemSelectImageClick();

        public void onItemDeleteClick(View view, int position, CheckNotifyImageItemData data);

        public void onItemClick(View view, int position, CheckNotifyImageItemData data);
    }

}
