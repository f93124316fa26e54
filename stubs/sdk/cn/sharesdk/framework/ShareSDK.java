/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), a share service that can't be had. It
 * knows the platforms that the app names and records every share it was asked to make in shared.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;

import java.util.ArrayList;
import java.util.List;

public class ShareSDK {
	/** Each share made, one per platform, in order. */
	public static final List<Platform.ShareParams> shared = new ArrayList<>();

	/**
	 * Does nothing in this stub; ShareSDK's initSDK sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}

	/** The platforms a share goes to. */
	public static Platform[] getPlatformList() {
		return new Platform[] {new SinaWeibo()};
	}
}
