/*
 * One hit target per drawn point. XChart fills a list of these during render and tests taps
 * against them with compareRange.
 */
package com.dalberen.hospital.weight.view.event.click;

import android.graphics.PointF;

/**
 * 绘制时记下的一个数据点: 所属序列、序列内下标、屏幕位置和点击半径.
 */
public class PointPosition {
	private final int mDataID;
	private final int mDataChildID;
	private final PointF mPosition;
	private final float mRadius;

	public PointPosition(int dataID, int dataChildID, float x, float y, float radius) {
		mDataID = dataID;
		mDataChildID = dataChildID;
		mPosition = new PointF(x, y);
		mRadius = radius;
	}

	public int getDataID() {
		return mDataID;
	}

	public int getDataChildID() {
		return mDataChildID;
	}

	public PointF getPosition() {
		return mPosition;
	}

	public float getRadius() {
		return mRadius;
	}

	/** 点 (x, y) 落在半径加 ext 的范围内 */
	public boolean compareRange(float x, float y, float ext) {
		float r = mRadius + ext;
		float dx = x - mPosition.x;
		float dy = y - mPosition.y;
		// Compares squared distances, which avoids a square root: radius 6 with ext 10 accepts
		// taps within 16 px.
		return dx * dx + dy * dy <= r * r;
	}
}
