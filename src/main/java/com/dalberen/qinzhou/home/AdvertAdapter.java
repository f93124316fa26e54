/*
 * Supplies the banner views for an advertising gallery. Each position gets a fixed-size ImageView
 * showing the picture of one AdInfoEntity, loaded from the attachment server with default and
 * error placeholders. Positions may grow past the list size for endless scrolling and are wrapped
 * with a modulo. Clicking a banner whose entity is flagged as having sub-content starts
 * AdInfoWebActivity with that entity.
 */
package com.dalberen.qinzhou.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.util.ImageLoaderUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.dalberen.scrollad.AdvertGalleryAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class AdvertAdapter extends AdvertGalleryAdapter {

    private final String TAG = "AdvertAdapter";

    private Context context;
    private int advertWidth;
    private int advertHeight;
    private DisplayImageOptions mOption;


    /**
     * advertWidth and advertHeight become the Gallery layout size of every banner built here; the
     * placeholder options are created once and shared by all images.
     */
    public AdvertAdapter(Context context, List<AdInfoEntity> advertList, int advertWidth, int advertHeight) {
        super(context, advertList);
        this.context = context;
        this.advertWidth = advertWidth;
        this.advertHeight = advertHeight;
        mOption = ImageLoaderUtil.getCustomOptions(R.drawable.default_banner, R.drawable.default_banner_error);
    }

    @Override
    // 初始化view
    protected View initView(final int position, View convertView, ViewGroup parent) {
        ImageView imgView = null;
        // Size and FIT_XY scaling are set only when a view is new; a recycled view keeps them and
        // only gets a new image and click listener.
        if (convertView == null) {
            imgView = new ImageView(context);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            imgView.setLayoutParams(new Gallery.LayoutParams(advertWidth, advertHeight));
            convertView = imgView;
            // The view is its own tag, so the else branch gets the ImageView back from a recycled
            // convertView.
            convertView.setTag(imgView);
        } else {
            imgView = (ImageView) convertView.getTag();
        }

        setImgData(imgView, position);

        return convertView;
    }

    private void setImgData(ImageView imgView, final int position) {
        // 解决当图片滚动次数超过图片总张数，即无限循环时，position 值会变大，所以这里对position取模
        final AdInfoEntity entity = (AdInfoEntity) data.get(position % data.size());
        ImageLoaderUtil.getUrlImageWithOption(DeerConfig.GET_ATTACH_URL + entity.getAdPurl(), imgView, mOption);

        // A fresh listener replaces the old one on each bind, so a recycled view opens the entity
        // it now shows, not an earlier one.
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d(TAG, ",position=" + position + ", " + entity.toString());
                // 跳转详情
                if ("y".equalsIgnoreCase(entity.getAdIsub())) {
                    // The entity travels as a Serializable extra under "AD_INFO", the key
                    // AdInfoWebActivity reads.
                    Intent data = new Intent(context, AdInfoWebActivity.class);
                    data.putExtra("AD_INFO", entity);
                    context.startActivity(data);
                }
            }
        });
    }
}
