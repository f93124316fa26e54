/*
 * Holds a chart's title and subtitle texts, their paints, horizontal and vertical alignment, an x
 * offset, the subtitle's position and a visibility flag. It only stores settings; nothing here
 * draws. Text setters store null as "", so getters never return null.
 */
package com.dalberen.hospital.weight.view.renderer.plot;

import android.graphics.Color;
import android.graphics.Paint;

import com.dalberen.hospital.weight.view.renderer.XEnum;

/**
 * 图表标题与副标题的内容、画笔和对齐方式; 绘制见 PlotTitleRender.
 */
public class PlotTitle {
	private String mTitle = "";
	private String mSubtitle = "";
	private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mSubtitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private XEnum.HorizontalAlign mTitleAlign = XEnum.HorizontalAlign.CENTER;
	private XEnum.VerticalAlign mVerticalAlign = XEnum.VerticalAlign.MIDDLE;
	private boolean mShow = true;
	/**
	 * Protected, so subclasses read the offset and subtitle position directly.
	 */
	protected float mOffsetX = 0;
	protected XEnum.TitlePosition mSubTitlePosition = XEnum.TitlePosition.BOTTOM;

	public PlotTitle() {
		mTitlePaint.setColor(Color.BLACK);
		mTitlePaint.setTextSize(32);
		mSubtitlePaint.setColor(Color.GRAY);
		// The title is black at 32 px and the subtitle grey at 22 px until callers change them
		// through the paint getters.
		mSubtitlePaint.setTextSize(22);
	}

	/** null 视为空串 */
	public void setTitle(String title) {
		mTitle = title == null ? "" : title;
	}

	public String getTitle() {
		return mTitle;
	}

	/**
	 * Null is also stored as "" here.
	 */
	public void setSubtitle(String subtitle) {
		mSubtitle = subtitle == null ? "" : subtitle;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	public Paint getTitlePaint() {
		return mTitlePaint;
	}

	public Paint getSubtitlePaint() {
		return mSubtitlePaint;
	}

	public void setTitleAlign(XEnum.HorizontalAlign align) {
		mTitleAlign = align;
	}

	public XEnum.HorizontalAlign getTitleAlign() {
		return mTitleAlign;
	}

	public void setVerticalAlign(XEnum.VerticalAlign align) {
		mVerticalAlign = align;
	}

	public XEnum.VerticalAlign getVerticalAlign() {
		return mVerticalAlign;
	}

	public void setOffsetX(float offsetX) {
		mOffsetX = offsetX;
	}

	public void setSubTitlePosition(XEnum.TitlePosition position) {
		mSubTitlePosition = position;
	}

	/**
	 * There is no way to show the title again once hidden.
	 */
	public void hidden() {
		mShow = false;
	}

	public boolean isShow() {
		return mShow;
	}
}
