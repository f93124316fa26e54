/*
 * Runs one blocking HTTP call with HttpURLConnection and leaves the outcome in public fields that
 * the caller reads after the factory method returns. post sends a form body as given, get appends
 * URL-encoded values to the query, and postFiles builds the whole multipart body in memory; all
 * three then go through execute. Only status 200 counts as success, and in that case the full
 * response is already buffered, so the connection is closed. Calls block for up to the timeouts,
 * so they must run off the Android main thread.
 */
package com.dalberen.qinzhou.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 一次同步的HTTP请求。请求在构造方法返回前完成：成功时mInStream是响应体，
 * 失败时mErrorFlag为true，mRespondCode是HTTP状态码（超时为408，接口不存在为404）。
 */
public class HttpRequest {
	private static final String LOG_TAG = "HttpRequest";
	/**
	 * In milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIME_OUT = 15000;

	public boolean mErrorFlag = false;
	public int mRespondCode = 0;
	/**
	 * Holds the buffered response body only on success and stays null on any error.
	 */
	public InputStream mInStream = null;

	private HttpRequest() {
	}

	/** POST a form ("a=1&b=2") to url, as given: a caller encodes the values that need it. */
	public static HttpRequest post(Context context, String url, String params) {
		HttpRequest request = new HttpRequest();
		// A null params sends an empty body, still with the form content type.
		request.execute(url, "POST", "application/x-www-form-urlencoded",
				(params == null ? "" : params).getBytes(StandardCharsets.UTF_8));
		return request;
	}

	/** GET url with the form params as its query. */
	public static HttpRequest get(Context context, String url, String params) {
		HttpRequest request = new HttpRequest();
		String full = url;
		if (params != null && params.length() > 0) {
			// Joins with & when url already has a query: url "a?x=1" with params "y=a b" gives
			// "a?x=1&y=a+b".
			full = url + (url.contains("?") ? "&" : "?") + encodeForm(params);
		}
		request.execute(full, "GET", null, null);
		return request;
	}

	/**
	 * POST a multipart form: each "a=1&b=2" param as a field, each file under fileKey
	 * (default "file").
	 */
	public static HttpRequest postFiles(Context context, String url, String params,
			String[] filePaths, String fileKey) {
		HttpRequest request = new HttpRequest();
		// The random boundary keeps the separator from appearing inside field values or file
		// bytes.
		String boundary = "----deer" + UUID.randomUUID().toString().replace("-", "");
		String key = fileKey == null ? "file" : fileKey;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			if (params != null && params.length() > 0) {
				// A pair without '=' becomes a field with an empty value, and values are sent
				// exactly as written.
				for (String pair : params.split("&")) {
					int eq = pair.indexOf('=');
					String name = eq < 0 ? pair : pair.substring(0, eq);
					String value = eq < 0 ? "" : pair.substring(eq + 1);
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name
							+ "\"\r\n\r\n").getBytes("UTF-8"));
					out.write(value.getBytes("UTF-8"));
					out.write("\r\n".getBytes());
				}
			}
			if (filePaths != null) {
				for (String path : filePaths) {
					File file = new File(path);
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key
							+ "\"; filename=\"" + file.getName()
							+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					// A missing file throws here, which abandons the whole request with mErrorFlag
					// set and mRespondCode left at 0.
					FileInputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
					out.write("\r\n".getBytes());
				}
			}
			// The boundary followed by two dashes closes the multipart body.
			out.write(("--" + boundary + "--\r\n").getBytes());
			out.flush();
			request.execute(url, "POST", "multipart/form-data; boundary=" + boundary, bos.toByteArray());
		} catch (IOException e) {
			LogUtil.e(e);
			request.mErrorFlag = true;
		}
		return request;
	}

	private void execute(String url, String method, String contentType, byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod(method);
			conn.setUseCaches(false);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				// Writing the body opens the connection, so connect timeouts and failures can come
				// from this call.
				conn.getOutputStream().write(body);
			}
			mRespondCode = conn.getResponseCode();
			// Any other status, including other 2xx codes, is treated as an error and the body is
			// not read.
			if (mRespondCode != HttpURLConnection.HTTP_OK) {
				mErrorFlag = true;
				return;
			}
			// 读完整个响应，连接可以立即关闭
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, bos);
			in.close();
			mInStream = new ByteArrayInputStream(bos.toByteArray());
		} catch (SocketTimeoutException e) {
			LogUtil.d(LOG_TAG, "time out: " + url);
			mErrorFlag = true;
			mRespondCode = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
		} catch (IOException e) {
			LogUtil.e(e);
			mErrorFlag = true;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Encodes each value of "a=1&b=2" for a URL's query. */
	private static String encodeForm(String params) {
		if (params == null || params.length() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String pair : params.split("&")) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				sb.append(pair);
				continue;
			}
			try {
				// Only the value is encoded, with spaces becoming '+'; the key and the '=' are
				// copied unchanged.
				sb.append(pair, 0, eq + 1).append(URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
			} catch (IOException e) {
				sb.append(pair);
			}
		}
		return sb.toString();
	}

	private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
