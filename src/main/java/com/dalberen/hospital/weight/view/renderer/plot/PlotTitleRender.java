/*
 * Draws a chart's title and optional subtitle in the band between the chart top and the plot top.
 * renderTitle measures each non-empty string's font height and picks the title baseline from the
 * vertical alignment. It takes the x position and paint text alignment from the title alignment,
 * then asks getSubTitleX and getSubTitleY to place the subtitle relative to the title. Text,
 * paints, mOffsetX and mSubTitlePosition come from the PlotTitle superclass. The paints' text
 * alignment is changed here and stays set after the call.
 */
package com.dalberen.hospital.weight.view.renderer.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.dalberen.hospital.weight.view.common.DrawHelper;
import com.dalberen.hospital.weight.view.renderer.XEnum;

public class PlotTitleRender extends PlotTitle {

	/**
	 * Render title use plot size.
	 */
	public void renderTitle(float chartLeft, float chartRight, float chartTop, float chartWidth, float plotTop, Canvas canvas)
	{
		String title = getTitle();
		String subTitle = getSubtitle();
		float titleX = 0;
		float fontHeight = 0;
		float subTitleHeight = 0;
		float titleY = 0;

		// When both strings are empty nothing is drawn; an empty title or subtitle contributes
		// zero height, so the other is placed as if alone.
		if (title.length() != 0 || subTitle.length() != 0) {
			if (title.length() > 0) {
				fontHeight = DrawHelper.getInstance().getPaintFontHeight(getTitlePaint());
			}
			if (subTitle.length() > 0) {
				subTitleHeight = DrawHelper.getInstance().getPaintFontHeight(getSubtitlePaint());
			}
			float totalHeight = fontHeight + subTitleHeight;
			float pcHeight = Math.abs(plotTop - chartTop);
			switch (getVerticalAlign()) {
				case TOP:
					// TOP puts the baseline one title height below chartTop, so the glyphs fall
					// inside the band: chartTop 0 and height 20 give a baseline of 20.
					titleY = chartTop + fontHeight;
					break;
				case MIDDLE:
					// MIDDLE centres the combined title and subtitle height in the band above the
					// plot. For example, chartTop 0, plotTop 60 and heights 20 and 10 give a block
					// top of 30 - 15 = 15 and a title baseline of 15 + 20 = 35.
					titleY = Math.round((pcHeight / 2 + chartTop - totalHeight / 2 + fontHeight));
					break;
				case BOTTOM:
					// BOTTOM puts the title baseline one title height above plotTop.
					titleY = plotTop - fontHeight;
					break;
				default:
					break;
			}
			switch (getTitleAlign()) {
				case LEFT:
					titleX = chartLeft + mOffsetX;
					float subTitleY = titleY + subTitleHeight;
					getTitlePaint().setTextAlign(Paint.Align.LEFT);
					getSubtitlePaint().setTextAlign(Paint.Align.LEFT);
					break;
				case CENTER:
					// The midpoint is rounded to whole pixels; chartLeft 10 and chartWidth 200
					// give 110, and CENTER paint alignment centres the text on it.
					titleX = Math.round(chartWidth / 2 + chartLeft);
					getTitlePaint().setTextAlign(Paint.Align.CENTER);
					getSubtitlePaint().setTextAlign(Paint.Align.CENTER);
					break;
				case RIGHT:
					// With RIGHT paint alignment the text ends mOffsetX inside chartRight.
					titleX = chartRight - mOffsetX;
					getTitlePaint().setTextAlign(Paint.Align.RIGHT);
					getSubtitlePaint().setTextAlign(Paint.Align.RIGHT);
					break;
				default:
					break;
			}
			DrawHelper.getInstance().drawText(canvas, getTitlePaint(), title, titleX, titleY);

			// The subtitle is placed only after titleX and titleY are final, because both helpers
			// offset from them.
			float subTitleX = getSubTitleX(mSubTitlePosition, titleX);
			float subTitleY = getSubTitleY(mSubTitlePosition, titleY, subTitleHeight);

			DrawHelper.getInstance().drawText(canvas, getSubtitlePaint(), subTitle, subTitleX, subTitleY);
		}
	}

	/**
	 * The x position moves only when the title is LEFT or CENTER aligned and the subtitle position
	 * is RIGHT. For example, x 10 and a title width of 80 give 90.
	 */
	private float getSubTitleX(XEnum.TitlePosition postionType, float x) {
		float subTitleX = x;
		switch (getTitleAlign()) {
			case LEFT:
			case CENTER:
				// A subtitle on the right starts after the title text
				if (postionType == XEnum.TitlePosition.RIGHT) {
					float offset = DrawHelper.getInstance().getTextWidth(getTitlePaint(), getTitle());
					subTitleX = x + offset;
				}
				break;
			default:
				break;
		}
		return subTitleX;
	}

	/**
	 * By default the subtitle sits one subtitle height below the title baseline. TOP lifts it
	 * above by its height plus 10, and LEFT or RIGHT keep the title baseline. With y 35 and height
	 * 10 these give 45, 15 and 35.
	 */
	private float getSubTitleY(XEnum.TitlePosition postionType, float y, float subTitleHeight) {
		float subTitleY = y+subTitleHeight;
		switch (postionType) {
			case TOP:
				subTitleY = y-subTitleHeight-10;
				break;
			case LEFT:
			case RIGHT:
				subTitleY = y;
				break;
			default:
				break;
		}
		return subTitleY;
	}

}
