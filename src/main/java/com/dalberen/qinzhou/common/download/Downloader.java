/*
 * Downloads one URL into the file a subclass returns from getTargetFile. run calls download either
 * on the calling thread or on a new thread named by TAG. download reports start, per-chunk
 * progress, pause, success or an error code, always posted to the main thread. The body is written
 * to a ".part" file beside the target, and the target is replaced only after the stream ends.
 * pause sets a flag that the read loop checks between chunks.
 */
package com.dalberen.qinzhou.common.download;

import android.os.Handler;
import android.os.Looper;

import com.dalberen.qinzhou.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a file. run() works on a thread of its own when background is set;
 * the listener is told on the main thread.
 */
public abstract class Downloader implements Runnable {
	private static final String TAG = "Downloader";
	/** 网络或写文件出错 */
	public static final int ERROR_IO = 1;
	/** 服务器没有给出文件 */
	public static final int ERROR_HTTP = 2;

	public interface IDownloadListener {
		void onStart();

		void onProgress(long downloaded, long total);

		void onPause();

		void onSuccess(String downloadFile);

		void onError(int errCode);
	}

	private final String url;
	private final IDownloadListener listener;
	private final boolean background;
	private final boolean overwrite;
	/**
	 * Bound to the main looper, so listener calls land on the UI thread whatever thread download
	 * runs on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile because pause is called from a thread other than the one running the download loop.
	 */
	private volatile boolean paused;

	protected Downloader(String url, IDownloadListener listener, boolean background, boolean overwrite) {
		this.url = url;
		this.listener = listener;
		this.background = background;
		this.overwrite = overwrite;
	}

	/** The file that the download is written to. */
	protected abstract File getTargetFile();

	/** Stops a running download; the listener hears onPause. */
	public void pause() {
		paused = true;
	}

	@Override
	public void run() {
		if (background) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					download();
				}
			}, TAG).start();
		} else {
			download();
		}
	}

	private void download() {
		final File target = getTargetFile();
		post(new Runnable() {
			public void run() {
				listener.onStart();
			}
		});
		// With overwrite false, an existing file counts as done, and onSuccess follows onStart
		// without any network request.
		if (target.exists() && !overwrite) {
			succeed(target);
			return;
		}
		File part = new File(target.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			target.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Fifteen-second limits for connecting and for each read; a timeout is an IOException
			// and ends as ERROR_IO.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200 reports ERROR_HTTP before any file is opened.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				fail(ERROR_HTTP);
				return;
			}
			// getContentLength gives -1 when the server sends no length, so listeners must accept
			// a total of -1.
			final long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			long done = 0;
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					// A pause is noticed only after a chunk has arrived. The return still runs
					// both finally blocks, which close the streams and the connection, and the
					// ".part" file stays as it is.
					if (paused) {
						post(new Runnable() {
							public void run() {
								listener.onPause();
							}
						});
						return;
					}
					out.write(buf, 0, n);
					done += n;
					// Copied to a final local because the posted Runnable runs later, after done
					// has moved on. If every read fills the buffer, a 20000-byte body reports
					// 8192, 16384 and then 20000.
					final long now = done;
					post(new Runnable() {
						public void run() {
							listener.onProgress(now, total);
						}
					});
				}
			} finally {
				out.close();
				in.close();
			}
			// Removes an older target so that renameTo can put the finished file in its place.
			if (target.exists()) {
				target.delete();
			}
			if (!part.renameTo(target)) {
				fail(ERROR_IO);
				return;
			}
			succeed(target);
		} catch (IOException e) {
			LogUtil.e(e);
			fail(ERROR_IO);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void succeed(final File file) {
		post(new Runnable() {
			public void run() {
				listener.onSuccess(file.getPath());
			}
		});
	}

	private void fail(final int code) {
		post(new Runnable() {
			public void run() {
				listener.onError(code);
			}
		});
	}

	private void post(Runnable r) {
		if (listener != null) {
			handler.post(r);
		}
	}
}
