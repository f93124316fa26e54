/*
 * onDraw paints four layers in a fixed order: the background, the dashed outer ring, the full
 * inner ring and, on top, the progress arc. The three rings are Ring instances sized from
 * progress_stroke_width and progress_padding. value is shared between the running animator and
 * progressPainter. setValue replaces the animator and reset drops it, and each frame first checks
 * that it comes from the current animator.
 */
package com.dalberen.qinzhou.common.views.progressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalberen.qinzhou.R;
import com.dalberen.qinzhou.common.views.progressbar.painter.BackgroundPainter;
import com.dalberen.qinzhou.common.views.progressbar.painter.ExternalCirclePainter;
import com.dalberen.qinzhou.common.views.progressbar.painter.InternalCirclePainter;
import com.dalberen.qinzhou.common.views.progressbar.painter.Painter;
import com.dalberen.qinzhou.common.views.progressbar.painter.ProgressPainter;

/**
 * 圆形进度圈：底色圆、虚线外圈、内圈和按数值扫过的进度弧，由 painter 包中的画笔绘制；子视图（读数文字）放在圈内。
 * setValue 在 duration 毫秒内从当前值动画到目标值，每一帧把数值交给 OnValueChangeListener；到达目标值时最后一次回调的正是该值。
 * 属性见 declare-styleable DashedCircularProgress。
 */
public class DashedCircularProgress extends RelativeLayout {

	public interface OnValueChangeListener {
		void onValueChange(float value);
	}

	private final BackgroundPainter backgroundPainter;
	private final ExternalCirclePainter externalCirclePainter;
	private final InternalCirclePainter internalCirclePainter;
	private final ProgressPainter progressPainter;
	private float min;
	private float max;
	private float value;
	private int duration;
	private ValueAnimator animator;
	private OnValueChangeListener valueChangeListener;

	public DashedCircularProgress(Context context) {
		this(context, null);
	}

	public DashedCircularProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A ViewGroup skips onDraw by default; without this call the rings would never be drawn.
		setWillNotDraw(false);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashedCircularProgress);
		// The stroke width defaults to 12 px and the padding defaults to the stroke width. With
		// both at 12, the outer ring is 4 px wide at inset 12, and the inner ring and arc are 12
		// px wide at inset 24.
		int strokeWidth = a.getDimensionPixelSize(R.styleable.DashedCircularProgress_progress_stroke_width, 12);
		int padding = a.getDimensionPixelSize(R.styleable.DashedCircularProgress_progress_padding, strokeWidth);
		backgroundPainter = new BackgroundPainter(a.getColor(R.styleable.DashedCircularProgress_backcirle_color,
				Color.TRANSPARENT));
		externalCirclePainter = new Ring(a.getColor(R.styleable.DashedCircularProgress_external_color, 0xFFB0E0D0),
				strokeWidth / 3f, padding, true);
		// The inner painter never receives setValue or setMax, so it keeps Ring's defaults of
		// value 100 and max 100 and always draws a full 360° circle.
		internalCirclePainter = new Ring(a.getColor(R.styleable.DashedCircularProgress_base_color, 0xFFE0E0E0),
				strokeWidth, padding + strokeWidth, false);
		progressPainter = new Ring(a.getColor(R.styleable.DashedCircularProgress_progress_color, 0xFF2DB77F),
				strokeWidth, padding + strokeWidth, false);
		min = a.getFloat(R.styleable.DashedCircularProgress_min, 0);
		max = a.getFloat(R.styleable.DashedCircularProgress_max, 100);
		duration = a.getInt(R.styleable.DashedCircularProgress_duration, 1500);
		a.recycle();
		progressPainter.setMin(min);
		progressPainter.setMax(max);
		// Starts at min, so the first setValue animates up from the bottom of the range.
		value = min;
		progressPainter.setValue(value);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		for (Painter p : new Painter[] { backgroundPainter, externalCirclePainter, internalCirclePainter,
				progressPainter }) {
			// Arguments are passed height first, matching Ring.onSizeChanged(int height, int
			// width).
			p.onSizeChanged(h, w);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		backgroundPainter.draw(canvas);
		externalCirclePainter.draw(canvas);
		internalCirclePainter.draw(canvas);
		progressPainter.draw(canvas);
	}

	public void setOnValueChangeListener(OnValueChangeListener listener) {
		valueChangeListener = listener;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * The casts hold because both painters were created as Ring; the outer ring keeps its own
	 * width.
	 */
	public void setProgressStrokeWidth(int width) {
		((Ring) internalCirclePainter).setStrokeWidth(width);
		((Ring) progressPainter).setStrokeWidth(width);
		invalidate();
	}

	/** 从当前值动画到 target（限制在 min..max） */
	public void setValue(float target) {
		// For example, with min 0 and max 100, a target of 130 becomes 100 and -5 becomes 0.
		target = Math.max(min, Math.min(max, target));
		if (animator != null) {
			animator.cancel();
		}
		// Starts from the value currently shown, so a call made mid-animation carries on from
		// there instead of jumping.
		animator = ValueAnimator.ofFloat(value, target);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Frames from a replaced or reset animator are dropped, so only the latest target
				// drives value and the listener.
				if (animation != animator) {
					return;
				}
				value = (Float) animation.getAnimatedValue();
				progressPainter.setValue(value);
				invalidate();
				if (valueChangeListener != null) {
					valueChangeListener.onValueChange(value);
				}
			}
		});
		animator.start();
	}

	/** 停止动画并回到最小值 */
	public void reset() {
		if (animator != null) {
			// animator is cleared before cancel, so any frame the old animator still delivers
			// fails the identity check above.
			ValueAnimator a = animator;
			animator = null;
			a.cancel();
		}
		value = min;
		progressPainter.setValue(value);
		invalidate();
	}

	/** 外圈（虚线）、内圈与进度弧共用的圆环画笔；进度弧按 value 在 min..max 中的比例从顶端顺时针扫过 */
	private static class Ring implements ExternalCirclePainter, InternalCirclePainter, ProgressPainter {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final RectF oval = new RectF();
		private final float inset;
		private final boolean whole;
		private float min;
		private float max = 100;
		private float value = 100;

		Ring(int color, float strokeWidth, float inset, boolean dashed) {
			this.inset = inset;
			this.whole = dashed;
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			if (dashed) {
				paint.setPathEffect(new DashPathEffect(new float[] { 6, 6 }, 0));
			}
		}

		void setStrokeWidth(float width) {
			paint.setStrokeWidth(width);
		}

		@Override
		public void draw(Canvas canvas) {
			// The arc starts at 270°, the top, and sweeps clockwise. With min 0, max 100 and value
			// 25 it sweeps 90°, a quarter circle. An empty or inverted range draws a full circle
			// instead of dividing by zero.
			float sweep = whole || max <= min ? 360 : 360 * (value - min) / (max - min);
			canvas.drawArc(oval, 270, sweep, false, paint);
		}

		@Override
		public void setColor(int color) {
			paint.setColor(color);
		}

		@Override
		public int getColor() {
			return paint.getColor();
		}

		@Override
		public void onSizeChanged(int height, int width) {
			// Insets the oval by half the stroke plus the inset so the stroke stays inside the
			// view. For a 200 by 160 view with stroke 12 and inset 12, half is 18, size is 160,
			// left is 20 and top is 0, so the oval is 38, 18, 162, 142.
			float half = paint.getStrokeWidth() / 2 + inset;
			// Uses the shorter side, centered, so the ring stays round in a view that is not
			// square.
			float size = Math.min(width, height);
			float left = (width - size) / 2, top = (height - size) / 2;
			oval.set(left + half, top + half, left + size - half, top + size - half);
		}

		@Override
		public void setValue(float value) {
			this.value = value;
		}

		@Override
		public void setMax(float max) {
			this.max = max;
		}

		@Override
		public void setMin(float min) {
			this.min = min;
		}
	}
}
