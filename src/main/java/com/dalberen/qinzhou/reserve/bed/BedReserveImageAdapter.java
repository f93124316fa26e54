/*
 * RecyclerView adapter for up to three report images in a bed reservation. Each item is one of
 * three kinds: an add slot (empty image path and marked local), a local file path, or a server
 * path. Binding stores the item and its position in the holder. The holder's click handler then
 * sends an image tap to onItemSelectImageClick for the add slot or to onItemClick otherwise, and a
 * delete-icon tap to onItemDeleteClick. The list is held by reference, and items past the third
 * are never shown.
 */
package com.dalberen.qinzhou.reserve.bed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.checknotify.CheckNotifyImageItemData;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.util.BitmapUtil;
import com.dalberen.qinzhou.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.List;

public class BedReserveImageAdapter extends RecyclerView.Adapter<BedReserveImageAdapter.RecylerViewHolder>
{
    private Context mContext;
    private List<CheckNotifyImageItemData> mData;
    private OnCheckAddImgageItemClickListener mOnItemClickListener;
    private DisplayImageOptions mOption;

    /**
     * Keeps the position and item from the last bind, so clicks report what this row currently
     * shows. Both stay unset until onBindViewHolder runs.
     */
    class RecylerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        ImageView ivImage;
        ImageView ivDelete;
        View selfView;
        int position = -1;
        CheckNotifyImageItemData data = null;

        public RecylerViewHolder(View itemView)
        {
            super(itemView);
            selfView = itemView;
            ivImage = (ImageView) itemView.findViewById(R.id.item_check_notify_add_image);
            ivDelete = (ImageView) itemView.findViewById(R.id.item_check_notify_delete);

            ivImage.setOnClickListener(this);
            ivDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.item_check_notify_add_image:
                    // With no listener set, taps on either icon do nothing.
                    if (mOnItemClickListener != null)
                    {
                        // This is the same add-slot test used in onBindViewHolder, so the row
                        // showing the add icon is the one that opens image selection.
                        if (TextUtils.isEmpty(data.getImage()) && data.isLocal())
                        {
                            mOnItemClickListener.onItemSelectImageClick();
                        }
                        else
                        {
                            mOnItemClickListener.onItemClick(ivImage, position, data);
                        }
                    }
                    break;

                case R.id.item_check_notify_delete:
                    if (mOnItemClickListener != null)
                    {
                        mOnItemClickListener.onItemDeleteClick(ivDelete, position, data);
                    }
                    break;
            }
        }
    }

    public BedReserveImageAdapter(Context context, List<CheckNotifyImageItemData> data)
    {
        this.mContext = context;
        this.mData = data;
        // Display options are built once here and reused for every server image.
        this.mOption = ImageLoaderUtil.getCustomOptions(R.drawable.default_article_small, R.drawable.default_article_small);
    }

    public void setOnItemClickListener(OnCheckAddImgageItemClickListener listener)
    {
        this.mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount()
    {
        int value = 0;
        if (mData != null)
        {
            // The count is capped at three: five items show only the first three, and a null list
            // shows none.
            if (mData.size() > 3)
            {
                value = 3;
            }
            else
            {
                value = mData.size();
            }
        }
        return value;
    }

    @Override
    public void onBindViewHolder(RecylerViewHolder holder, int position)
    {
        CheckNotifyImageItemData data = mData.get(position);
        String url = data.getImage();
        holder.position = position;
        holder.data = data;
        // The row's tag holds the raw path, which is empty for the add slot.
        holder.selfView.setTag(url);
        // An add slot hides the delete icon and shows the add-image drawable.
        if (TextUtils.isEmpty(url) && data.isLocal())
        {
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivImage.setImageResource(R.drawable.icon_bed_reserve_add_img);
        }
        else
        {
            holder.ivDelete.setVisibility(View.VISIBLE);
            if (data.isLocal())
            {
                // A local image is decoded from its path through BitmapUtil.getSmallBitmap. If the
                // file no longer exists, nothing is set on the image view.
                File file = new File(url);
                if (file.exists())
                {
                    Bitmap bitmap = BitmapUtil.getSmallBitmap(file.getPath());
                    holder.ivImage.setImageBitmap(bitmap);
                }
            }
            else
            {// 网络图片
                // Server images cannot be deleted from here, so the icon made visible above is
                // hidden again.
                holder.ivDelete.setVisibility(View.GONE);
                // The full URL is the configured image base followed by the stored path.
                String imageUrl = new StringBuilder(String.valueOf(DeerConfig.GET_IMAGE_URL)).append(url).toString();
                ImageLoaderUtil.getUrlImageWithOption(imageUrl, holder.ivImage, mOption);
            }
        }
    }

    @Override
    public RecylerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecylerViewHolder viewHolder = new RecylerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_check_notify_add_image, parent, false));
        return viewHolder;
    }

    public interface OnCheckAddImgageItemClickListener
    {
        void onItemSelectImageClick();

        void onItemClick(View view, int position, CheckNotifyImageItemData data);

        void onItemDeleteClick(View view, int position, CheckNotifyImageItemData data);
    }
}
