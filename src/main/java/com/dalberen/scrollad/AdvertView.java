/*
 * A frame that stacks an AdvertGallery with an AdvertProgress dot row along its bottom edge and
 * keeps the two in step. The setters only store settings. start() cancels any running timer,
 * removes the old children, builds a new gallery and dot row from the stored settings, and starts
 * rotation when there is more than one advert. The gallery's item-selected listener turns its raw
 * position into an advert index and passes it to the dots and to the optional
 * AdvertSelectedCallback. cancel() stops rotation without removing any views.
 */
package com.dalberen.scrollad;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 *
 * 名称 ： AdvertView
 * <br>
 * 描述 ： 定制化滚动广告条
 *
 */
public class AdvertView extends FrameLayout {
    /**
     * Replaced by a new instance on every start().
     */
    private AdvertGallery advertGallery;// 主导航

    private long interval = 0;// 轮播时间间隔

    private int advertWidth = 0;// 广告图宽度

    private int advertHeight = 0;// 广告图高度

    private AdvertProgress advertProgress;// 滚动图圆点导航

    private AdvertGalleryAdapter advertGalleryAdapter;// 主导航adapter

    private int progressPointDefault = 0;// 滚动导航默认图标

    private int progressPointSelected = 0;// 滚动导航选中图标

    /**
     * Taken from the adapter's getSize() when setGalleryAdapter runs; later changes to the
     * adapter's contents are not seen until it is set again.
     */
    private int advertNum = 0;

    private AdvertSelectedCallback callback = null;

    /**
     * -1 means unset, which keeps AdvertProgress's own BOTTOM|CENTER_HORIZONTAL gravity.
     */
    private int gravity = -1;

    public AdvertView(Context context) {
        super(context);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces full width and wrapped height on every measure pass, whatever the parent
        // supplied; getLayoutParams must already be non-null here.
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        this.setLayoutParams(layoutParams);
    }

    private void init() {
        this.interval = AdvertConfig.INTERVAL;
        this.advertWidth = AdvertConfig.WIDTH;
        this.advertHeight = AdvertConfig.HEIGHT;
        this.progressPointDefault = AdvertConfig.PROGRESS_POINT_DEFAULT;
        this.progressPointSelected = AdvertConfig.PROGRESS_POINT_SELECTED;
        advertGalleryAdapter = new AdvertGalleryAdapter(getContext(), new ArrayList<String>());
        this.advertNum = 0;
        this.callback = null;
    }

    /**
     * 设置广告条滚动时间间隔
     *
     * @param interval
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * 设置广告大小
     *
     * @param advertWidth
     * @param advertHeight
     */
    public void setAdvertSize(int advertWidth, int advertHeight) {
        this.advertWidth = advertWidth;
        this.advertHeight = advertHeight;
    }

    /**
     * 设置滚动导航样式
     *
     * @param progressDefault
     * @param progressSelected
     */
    public void setProgressPoint(int progressDefault, int progressSelected) {
        this.progressPointDefault = progressDefault;
        this.progressPointSelected = progressSelected;
    }

    /**
     * 设置Gallery适配器
     *
     * @param advertGalleryAdapter
     */
    public void setGalleryAdapter(AdvertGalleryAdapter advertGalleryAdapter) {
        this.advertGalleryAdapter = advertGalleryAdapter;
        // A null adapter falls back to an empty one, so advertNum becomes 0 and start() hides both
        // views.
        if (this.advertGalleryAdapter == null) {
            this.advertGalleryAdapter = new AdvertGalleryAdapter(getContext(),
                    new ArrayList<String>());
        }
        this.advertNum = this.advertGalleryAdapter.getSize();
    }

    /**
     * 设置广告条回调函数， 如果需要显示条目的信息，可实现AdvertSelectedCallback 接口在回调函数内处理
     * @param callback
     */
    public void setCallback(AdvertSelectedCallback callback) {
        this.callback = callback;
    }

    /**
     * Replaces the child views with new ones on each call, so the size, interval, adapter and dot
     * settings must be set first.
     */
    public void start() {
        // 启动之前先全部关闭
        cancel();
        removeAllViews();
        initViews();
        advertGallery.startTimer(advertNum);
    }

    /**
     * 关闭切换线程
     */
    public void cancel() {
        // Does nothing before the first start(), when no gallery exists yet.
        if (advertGallery != null) {
            advertGallery.cancelTimer();
        }
    }

    /**
     * 内部UI初始化
     */
    private void initViews() {
        initGallery();
        initProgress();
        setViews();
    }

    private void initGallery() {
        DisplayMetrics dm = getContext().getApplicationContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // Keeps the advert's aspect ratio at full screen width: with the 640x335 defaults on a
        // 1080 px screen, 335*1080/640 = 565.3125, which truncates to 565.
        int proportionHeight = (int) (this.advertHeight * screenWidth * 1.0f / this.advertWidth);

        // The scaled size goes to the gallery, whose initSize applies it to the gallery's layout
        // params when it is measured.
        advertGallery = new AdvertGallery(getContext(), interval, screenWidth, proportionHeight);
        advertGallery.setFadingEdgeLength(0);
        advertGallery.setSpacing(0);
        advertGallery.setSoundEffectsEnabled(false);
        advertGallery.setHapticFeedbackEnabled(false);
        this.addView(advertGallery, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void initProgress() {
        advertProgress = new AdvertProgress(getContext(), progressPointDefault, progressPointSelected);
        if (gravity != -1) {
            advertProgress.setGravity(gravity);
        }
        // Added after the gallery, so FrameLayout draws the dot row on top of it, pinned to the
        // bottom.
        this.addView(advertProgress, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private void setViews() {
        // With no adverts both views are hidden. With exactly one, the adapter is set, but no dots
        // are built, no listener is added and startTimer does not start a timer.
        if (advertNum > 0) {
            advertGallery.setAdapter(advertGalleryAdapter);
            if (advertNum > 1) {
                // 初始定位在中间且对齐到第一张，保证可以向左滑屏
                int postion = Integer.MAX_VALUE / 2;
                // Rounds down to a multiple of advertNum so the starting item is advert 0: with 4
                // adverts, 1073741823 % 4 = 3, giving 1073741820.
                postion = postion - (postion % advertNum);
                advertGallery.setSelection(postion);
                advertProgress.setLength(advertNum);
                advertGallery.setOnItemSelectedListener(new OnAdvertItemSelectedListener());
            }
        } else {
            advertGallery.setVisibility(View.GONE);
            advertProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Takes effect only at the next start(), when the dot row is rebuilt.
     */
    public void setProgressGravity(int gravity) {
        this.gravity = gravity;
    }

    private class OnAdvertItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            if (advertNum != 0) {
                // position % advertNum turns the gallery's raw index into 0..advertNum-1 for both
                // the dots and the callback.
                advertProgress.setPosition(position % advertNum);
                if (callback != null) {
                    callback.onItemSelected(parent, view, position % advertNum, id);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Receives the advert index already reduced modulo the advert count, not the gallery's raw
     * position.
     */
    public interface AdvertSelectedCallback {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);
    }
}
