/*
 * A Gallery subclass whose onFling always returns false, so the Gallery's own fling handling is
 * skipped. It also stores two int values, leftRes and rightRes, for callers; nothing in this class
 * uses them for drawing or layout.
 */
package com.dalberen.qinzhou.checknotify;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class CheckNotifyGallery extends Gallery {
	
	/**
	 * Left starts at -1 and right at -2, so two unset values never compare equal.
	 */
	private int leftRes = -1;
	
	private int rightRes = -2;

	public CheckNotifyGallery(Context context) {
		super(context);
	}
	
	public CheckNotifyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckNotifyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setLeftRes(int left){
		leftRes = left;
	}
	
	public int getLeftRes(){
		return leftRes;
	}
	
	public void setRightRes(int right){
		rightRes = right;
	}
	
	public int getRightRes(){
		return rightRes;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		return false;
	}

}
