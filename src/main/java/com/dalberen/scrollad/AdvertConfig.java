/*
 * Default settings for the scrolling advert classes: the base image size, which sets the aspect
 * ratio; the rotation interval in milliseconds (5000 is 5 s); and the dot drawables.
 */
package com.dalberen.scrollad;

public class AdvertConfig {

	/** 轮播广告图片默认大小 */
	public static final int WIDTH = 640;
	public static final int HEIGHT = 335;
	/** 轮播广告时间间隔 */
	public static final long INTERVAL = 5000l;
	

	/** 轮播广告进度点默认样式 */
	public static final int PROGRESS_POINT_DEFAULT = android.R.drawable.presence_invisible;
	/** 轮播广告进度点选中样式 */
	public static final int PROGRESS_POINT_SELECTED = android.R.drawable.presence_online;
}
