/*
 * Downloader whose target is fixed at construction as name inside dir, or inside
 * context.getFilesDir() when dir is null. The path is resolved only once, so getTargetFile always
 * returns the same File.
 */
package com.dalberen.qinzhou.common.download;

import android.content.Context;

import java.io.File;

/**
 * Downloads a file (an image, say) to dir/name; dir null means the app's files folder.
 */
public class OtherFileDownloader extends Downloader {
	private final File target;

	public OtherFileDownloader(Context context, String url, String name, String dir,
			IDownloadListener listener, boolean background, boolean overwrite) {
		super(url, listener, background, overwrite);
		File folder = dir == null ? context.getFilesDir() : new File(dir);
		this.target = new File(folder, name);
	}

	@Override
	protected File getTargetFile() {
		return target;
	}
}
