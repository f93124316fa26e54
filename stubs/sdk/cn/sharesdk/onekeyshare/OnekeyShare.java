/*
 * Stand-in for ShareSDK's OnekeyShare, the share panel. show() shares to each platform that the
 * stand-in ShareSDK knows, lets the customize callback change each platform's copy, and records
 * the result in ShareSDK.shared. Nothing leaves the device.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
	private final Platform.ShareParams params = new Platform.ShareParams();
	private ShareContentCustomizeCallback callback;

	/**
	 * Empty here; in ShareSDK it makes authorization skip the platform's own client and use web
	 * login.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		params.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		params.titleUrl = titleUrl;
	}

	public void setText(String text) {
		params.text = text;
	}

	public void setImageUrl(String imageUrl) {
		params.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		params.url = url;
	}

	public void setComment(String comment) {
		params.comment = comment;
	}

	public void setSite(String site) {
		params.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		params.siteUrl = siteUrl;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		for (Platform platform : ShareSDK.getPlatformList()) {
			Platform.ShareParams copy = new Platform.ShareParams();
			copy.platform = platform.getName();
			copy.title = params.title;
			copy.titleUrl = params.titleUrl;
			copy.text = params.text;
			copy.imageUrl = params.imageUrl;
			copy.url = params.url;
			copy.comment = params.comment;
			copy.site = params.site;
			copy.siteUrl = params.siteUrl;
			if (callback != null) {
				callback.onShare(platform, copy);
			}
			ShareSDK.shared.add(copy);
		}
	}
}
