/*
 * Base for loading indicators that draw on a target View and own their animators. The target must
 * be set before getWidth or getHeight is used. setAnimationStatus starts, resumes or ends the
 * animators that createAnimation returns.
 */
package com.dalberen.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * 加载指示器的基类：画在目标 View 上，并管理自己的动画。
 */
public abstract class BaseIndicatorController {

    private View mTarget;

    private List<Animator> mAnimators;

    public void setTarget(View target) {
        this.mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    public int getWidth() {
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    /** 在目标 View 的画布上画出指示器 */
    public abstract void draw(Canvas canvas, Paint paint);

    /** 创建（并启动）指示器的动画 */
    public abstract List<Animator> createAnimation();

    /** 开始或结束动画；第一次开始时创建动画 */
    public void setAnimationStatus(boolean start) {
        if (start && mAnimators == null) {
            mAnimators = createAnimation();
            // Freshly created animators are not started here, so createAnimation has to start them
            // itself.
            return;
        }
        if (mAnimators == null) {
            return;
        }
        for (Animator animator : mAnimators) {
            // Stopping calls end, which jumps each animator to its final value; starting again
            // restarts only the animators that are not already running.
            if (!start) {
                animator.end();
            } else if (!animator.isStarted()) {
                animator.start();
            }
        }
    }
}
