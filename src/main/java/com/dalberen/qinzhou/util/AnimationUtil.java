/*
 * Builds and runs the expand and collapse animations for a text block that shows at most
 * contentMaxLine lines when collapsed, together with a label TextView and an arrow ImageView. One
 * shared instance from getInstance holds the animations. initAnimation must run before expandInfo
 * or collapseInfo, since they start the animations it creates and read the line count it stores in
 * the text view's tag. When an animation ends, its listener sets the text's max lines and the
 * label text.
 */
package com.dalberen.qinzhou.util;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 做内容扩展收起的动画
 *
 */
public class AnimationUtil {

    /**
     * Shared by every caller, so the animations and line limit set by the latest initAnimation or
     * setMaxLines apply to all of them.
     */
    private static AnimationUtil mInstance;

    private ScaleAnimation mAnimationExpand;
    private ScaleAnimation mAnimationCollapse;
    private RotateAnimation mAnimationUp;
    private RotateAnimation mAnimationDown;

    /**
     * Collapsed line limit; the line count saved in the tag is compared against it to decide
     * whether to animate.
     */
    private int contentMaxLine = 2;//内容最大行数

    public static AnimationUtil getInstance() {
        if (mInstance == null)
            mInstance = new AnimationUtil();
        return mInstance;
    }

    public RotateAnimation getRotateDownAn() {
        // Rotates from 180 to 0 degrees around the view's center over 200 ms; fill-after keeps the
        // final angle once it ends.
        RotateAnimation animationDwon = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationDwon.setDuration(200);
        animationDwon.setFillAfter(true);
        return animationDwon;
    }

    public RotateAnimation getRotateUpAn() {
        RotateAnimation animationDwon = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationDwon.setDuration(200);
        animationDwon.setFillAfter(true);
        return animationDwon;
    }

    public ScaleAnimation getCollapseAn(AnimationListener an) {
        // Scales Y from 1 to 0 while X stays at 1, so the view shrinks vertically toward its top
        // edge; these pivot values are absolute pixels.
        ScaleAnimation animationCollapse = new ScaleAnimation(1, 1, 1, 0, 0.5f, 0f);
        animationCollapse.setAnimationListener(an);
        animationCollapse.setDuration(200);
        return animationCollapse;
    }

    public ScaleAnimation getExpandAn(AnimationListener an) {
        // Mirrors the collapse animation, growing Y from 0 to 1, but runs for 120 ms.
        ScaleAnimation animationExpand = new ScaleAnimation(1, 1, 0, 1, 0.5f, 0f);
        animationExpand.setAnimationListener(an);
        animationExpand.setDuration(120);
        return animationExpand;
    }

    public void setMaxLines(int maxLine){
        this.contentMaxLine = maxLine;
    }

    public void initAnimation(final TextView textView, final TextView textUpDown) {
        mAnimationExpand = getExpandAn(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // On the animated path, the text view's max lines change only here, after the
                // animation has played.
                expandInfoEnd(textView, textUpDown);
            }
        });

        mAnimationCollapse = getCollapseAn(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                collapseInfoEnd(textView, textUpDown);
            }
        });
        mAnimationCollapse.setDuration(200);

        mAnimationUp = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimationUp.setDuration(200);
        mAnimationUp.setFillAfter(true);

        mAnimationDown = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimationDown.setDuration(200);
        mAnimationDown.setFillAfter(true);

        // Stores the current line count as an Integer tag. Before the view is laid out,
        // getLineCount returns 0, so no animation would run later.
        textView.setTag(textView.getLineCount());//获取原始文字的行数
    }

    /**
     * textView: 展开或者收起的文字信息
     * imageView:上下箭头
     */
    public void expandInfo(final TextView textView, final TextView textUpDown, final ImageView imageView) {
        if (textView != null) {
            if (textView.getTag() == null) {
                collapseInfoEnd(textView, textUpDown);
                return;
            }
            // Example with contentMaxLine 2: a tag of 5 plays the expand animation, while a tag of
            // 2 skips it and calls collapseInfoEnd at once.
            if ((Integer) textView.getTag() > contentMaxLine) {//当文字行数小于最大行数时，不做动画效果
                textView.clearAnimation();
                textView.startAnimation(mAnimationExpand);
            } else {
                collapseInfoEnd(textView, textUpDown);
            }
        }
        // The arrow rotates whether or not the text animated.
        if (imageView != null) {
            imageView.clearAnimation();
            imageView.startAnimation(mAnimationUp);
        }
    }

    public void collapseInfo(final TextView textView, final TextView textUpDown, ImageView imageView) {
        if (textView != null) {
            if (textView.getTag() == null) {
                collapseInfoEnd(textView, textUpDown);
                return;
            }
            // Same test as in expandInfo: only text longer than the limit plays the collapse
            // animation; otherwise expandInfoEnd runs at once.
            if ((Integer) textView.getTag() > contentMaxLine) {//当文字行数小于最大行数时，不做动画效果
                textView.clearAnimation();
                textView.startAnimation(mAnimationCollapse);
            } else {
                expandInfoEnd(textView, textUpDown);
            }

        }
        if (imageView != null) {
            imageView.clearAnimation();
            imageView.startAnimation(mAnimationDown);
        }
    }


    private void expandInfoEnd(TextView textView, TextView textUpDown) {
        // Integer.MAX_VALUE lifts the line limit so the whole text shows; requestLayout makes the
        // new limit take effect.
        textView.setMaxLines(Integer.MAX_VALUE);
        textView.requestLayout();
        textUpDown.setText("收起");
    }

    private void collapseInfoEnd(TextView textView, TextView textUpDown) {
        textView.setMaxLines(contentMaxLine);
        textView.requestLayout();
        textUpDown.setText("展开");
    }

}
