/*
 * Draws the horizontal category axis at the plot bottom: the line (solid, or dashed with a text
 * gap in the middle), tick marks, and labels at the x positions XChart passes in. The step count
 * set here is what LineDetailChart uses to divide a slot.
 */
package com.dalberen.hospital.weight.view.renderer.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dalberen.hospital.weight.view.common.DrawHelper;
import com.dalberen.hospital.weight.view.renderer.XEnum;

import java.util.List;

/**
 * 类目轴(横轴): 每个类目标签画在它的 x 处, 轴线下方.
 */
public class CategoryAxis extends Axis {
	private float mPaddingTop;
	private float mTickLabelMargin;
	private int mAxisSteps = 1;
	private String mInnerText = "";

	public CategoryAxis() {
		// Labels are centred on their x.
		mTickLabelPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 标签与轴线的距离 */
	public void setPaddingTop(float padding) {
		mPaddingTop = padding;
	}

	public void setTickLabelMargin(float margin) {
		mTickLabelMargin = margin;
	}

	/** 相邻两个类目之间的点位数 */
	public void setAxisSteps(int steps) {
		// At least 1, since LineDetailChart divides the slot by this value.
		mAxisSteps = Math.max(1, steps);
	}

	public int getAxisSteps() {
		return mAxisSteps;
	}

	/** DASH_WITH_TEXT 轴线中间的文字 */
	public void setDashLineStyleInnerText(String text) {
		mInnerText = text == null ? "" : text;
	}

	public void render(Canvas canvas, float left, float right, float y, List<String> labels, List<Float> xs) {
		if (!mShow) {
			return;
		}
		DrawHelper dh = DrawHelper.getInstance();
		if (lineVisible()) {
			if (mAxisLineStyle == XEnum.AxisLineStyle.DASH_WITH_TEXT) {
				// The gap is the inner text width plus 8 px on each side: text 40 px wide around a
				// midpoint of 300 ends the dashes at 272 and resumes them at 328.
				float w = dh.getTextWidth(mTickLabelPaint, mInnerText);
				float mid = (left + right) / 2;
				dh.drawLine(canvas, mAxisPaint, XEnum.LineStyle.DASH, left, y, mid - w / 2 - 8, y);
				dh.drawLine(canvas, mAxisPaint, XEnum.LineStyle.DASH, mid + w / 2 + 8, y, right, y);
				Paint p = new Paint(mTickLabelPaint);
				p.setTextAlign(Paint.Align.CENTER);
				// The baseline is a third of the font height below the line, so the text sits
				// roughly centred on it.
				dh.drawText(canvas, p, mInnerText, mid, y + dh.getPaintFontHeight(p) / 3);
			} else {
				canvas.drawLine(left, y, right, y, mAxisPaint);
			}
		}
		// 字顶距轴线 paddingTop + margin
		float labelY = y + mPaddingTop + mTickLabelMargin + mTickLabelPaint.getTextSize() * 0.75f;
		// Stops at the shorter of the two lists, so labels without a position and positions
		// without a label are ignored.
		for (int i = 0; i < labels.size() && i < xs.size(); i++) {
			if (mShowTickMarks) {
				// Tick marks run 10 px below the line.
				canvas.drawLine(xs.get(i), y, xs.get(i), y + 10, mTickMarksPaint);
			}
			dh.drawText(canvas, mTickLabelPaint, labels.get(i), xs.get(i), labelY);
		}
	}
}
