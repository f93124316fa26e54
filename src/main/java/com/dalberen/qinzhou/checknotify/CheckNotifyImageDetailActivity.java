/*
 * Shows one image on screen and closes when its layout is tapped. KEY_IMAGE_TYPE true means a
 * local file path decoded with DemoUtils.getSuitableBitmap. Otherwise the path is remote: it gets
 * GET_IMAGE_URL prepended when KEY_IMAGE_URL_TYPE is true, or GET_ATTACH_URL when that flag is
 * false or absent.
 */
package com.dalberen.qinzhou.checknotify;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dalberen.hospital.im.common.utils.DemoUtils;
import com.dalberen.qinzhou.BaseActivity;
import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.config.DeerConfig;
import com.dalberen.qinzhou.util.ImageLoaderUtil;
import com.dalberen.qinzhou.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CheckNotifyImageDetailActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = CheckNotifyImageDetailActivity.class.getSimpleName();
    public static final String KEY_IMAGE_URL = "key_image_url";
    public static final String KEY_IMAGE_TYPE = "key_image_type";
    public static final String KEY_IMAGE_URL_TYPE = "key_image_url_type";

    private String imageUrl = "";
    private boolean imageType = false;
    private boolean imageUrlNew = false;
    private ImageView headImageView = null;
    private DisplayImageOptions mOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_image);
        mOption = ImageLoaderUtil.getCustomOptions(R.drawable.default_article_web, R.drawable.default_article_web);

        // Extras must be read before initData, and initView must find the image view before
        // initData draws into it.
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        Bundle bundle = getIntent().getExtras();
        // With no extras the defaults stay: an empty path, treated as remote, with the attachment
        // base.
        if (bundle != null) {
            imageUrl = bundle.getString(KEY_IMAGE_URL, "");
            imageType = bundle.getBoolean(KEY_IMAGE_TYPE, false);
            imageUrlNew = bundle.getBoolean(KEY_IMAGE_URL_TYPE, false);
        }
    }

    private void initView() {
        headImageView = (ImageView) findViewById(R.id.iv_check_notify_detail_image);
        findViewById(R.id.layout_check_image_detail).setOnClickListener(this);
    }

    private void initData() {
        if (imageType) {
            setLocalImage(imageUrl);
        } else {
            if (imageUrlNew) {
                // For example, "a.jpg" with the flag set becomes GET_IMAGE_URL followed by
                // "a.jpg".
                imageUrl = DeerConfig.GET_IMAGE_URL + imageUrl;
            } else {
                imageUrl = DeerConfig.GET_ATTACH_URL + imageUrl;
            }
            LogUtil.d(TAG, "初始化图片：" + imageUrl);
            ImageLoaderUtil.getUrlImageWithOption(imageUrl, headImageView, mOption);
        }
    }

    private void setLocalImage(String path) {
        // A null bitmap is skipped, so the image view keeps whatever the layout gave it.
        Bitmap bitmap = DemoUtils.getSuitableBitmap(path);
        if (bitmap != null) {
            headImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_check_image_detail:
                finish();
                break;

            default:
                break;
        }

    }
}
