/*
 * Fills an anti-aliased oval in one color as a painter's background layer. The oval's rectangle is
 * inset from the view bounds by a padding derived from the stroke width, so it has to be rebuilt
 * whenever the size changes. onSizeChanged stores the new size and rebuilds the paints and
 * rectangles, and draw then fills the oval.
 */
package com.dalberen.qinzhou.common.views.progressbar.painter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class BackgroundPainter implements Painter {

	private Paint progressPaint;
	private Paint progressShadowPaint;
	private RectF progressCircle;
	private RectF progressShadowCircle;
	private RectF progressShadowInnerCircle;
	private Paint progressShadowInnerPaint;

	private int   color     ;
	private int   internalStrokeWidth = 48;
	private      float max;
	private      float min;
	private float padding;
	private int height;
	private int width;
	private float marginTop = 0;

	/**
	 * The color is stored before init so the fill paint picks it up; the no-argument constructor
	 * leaves it 0, a fully transparent fill.
	 */
	public BackgroundPainter(int color) {
		this.color = color;
		init();
	}

	public BackgroundPainter() {
		init();
	}

	private void init() {
		initInternalCircle();
	}

	private void initInternalCircle() {

		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setColor(color);
		progressPaint.setStyle(Paint.Style.FILL);

		progressCircle = new RectF();
		// With the stroke width of 48 this gives a padding of 57.6 on every side; until
		// onSizeChanged runs, width and height are 0, so the rectangle is inverted, running from
		// 57.6 to -57.6.
		padding = internalStrokeWidth*1.2f;
		progressCircle.set(padding, padding+marginTop, width-padding, height-padding);

		System.err.println((width-padding-padding)+" "+(height-padding-padding-marginTop));

		progressShadowCircle = new RectF();
		// The shadow rectangle extends 4 pixels beyond the oval on each side.
		progressShadowCircle.set(padding-4f, padding+marginTop-4f, width-padding+4f, height-padding+4f);

		progressShadowPaint = new Paint();
		progressShadowPaint.setAntiAlias(true);
		progressShadowPaint.setColor(Color.argb(38, 0, 0, 0));
		progressShadowPaint.setStyle(Paint.Style.FILL);

		progressShadowInnerCircle = new RectF();
		progressShadowInnerCircle.set(padding, padding+marginTop, width-padding, height-padding);

		progressShadowInnerPaint = new Paint();
		progressShadowInnerPaint.setAntiAlias(true);
		progressShadowInnerPaint.setColor(Color.argb(255, 255, 255, 255));
		progressShadowInnerPaint.setStyle(Paint.Style.STROKE);

	}

	@Override public void draw(Canvas canvas) {

		float radius = (width-0) / 2;
		float centerX = padding + 0 + (width-padding-0-padding) / 2f;
		float centerY = padding + marginTop + (height-padding-padding-marginTop) / 2f;
		// A 360-degree sweep with a FILL paint covers the whole oval, so the start angle of 270
		// does not change the result.
		canvas.drawArc(progressCircle, 270, 360, false, progressPaint);

	}

	@Override public void setColor(int color) {
	}

	@Override public int getColor() {
		return 0;
	}

	/**
	 * Parameters come height first, in the Painter interface order; rebuilding recomputes the
	 * inset rectangles for the new size.
	 */
	@Override public void onSizeChanged(int height, int width) {
		this.width = width;
		this.height = height;
		initInternalCircle();
	}
}
