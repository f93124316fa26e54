/*
 * Draws a 120-degree open arc filling the indicator bounds and spins it by rotating the target.
 * draw paints the same fixed arc each time, while createAnimation starts one endless rotation
 * animator on the target, so the arc appears to circle.
 */
package com.dalberen.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {

    /**
     * Canvas angles start at three o'clock and grow clockwise, so the arc spans -60 to 60 degrees,
     * centred on the right side.
     */
    final int STARTPOS = -60, ANGLE = 120;

    @Override
    public void draw(Canvas canvas, Paint paint) {

        RectF mRect = new RectF(0, 0, getWidth(), getHeight());

        canvas.drawArc(mRect, STARTPOS, ANGLE, false, paint);

    }

    @Override
    public List<Animator> createAnimation() {

        List<Animator> animators = new ArrayList<>();

        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(getTarget(), "rotation", new float[]{0f, 180f, 360f});

        rotateAnim.setDuration(600);
        // -1 equals ValueAnimator.INFINITE, so each 0-to-360 turn lasts 600 ms and repeats
        // forever.
        rotateAnim.setRepeatCount(-1);
        rotateAnim.start();
        animators.add(rotateAnim);

        return animators;
    }
}
