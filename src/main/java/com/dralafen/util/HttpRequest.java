package com.dralafen.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步HTTP请求（在工作线程中调用）
 */
public class HttpRequest {

	private static final int CONNECT_TIMEOUT = 5000;
	private static final int READ_TIMEOUT = 10000;

	/**
	 * GET请求url，返回响应体的输入流；关闭流时断开连接
	 */
	public static InputStream openUrl(String url) throws IOException {
		final HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		conn.setInstanceFollowRedirects(true);
		int code;
		try {
			code = conn.getResponseCode();
		} catch (IOException e) {
			conn.disconnect();
			throw e;
		}
		if (code < 200 || code >= 300) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
		return new FilterInputStream(conn.getInputStream()) {
			@Override
			public void close() throws IOException {
				try {
					super.close();
				} finally {
					conn.disconnect();
				}
			}
		};
	}
}
