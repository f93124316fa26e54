/*
 * Base class for custom chart views. Every onDraw pass hands the canvas to the subclass's render,
 * so subclasses draw only there and ask for a redraw with invalidate.
 */
package com.dalberen.hospital.weight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * 图表视图的基类: onDraw 交给子类的 render.
 */
public abstract class GraphicalView extends View {

	public GraphicalView(Context context) {
		super(context);
	}

	public GraphicalView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GraphicalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		render(canvas);
	}

	public abstract void render(Canvas canvas);
}
