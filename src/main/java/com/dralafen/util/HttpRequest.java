/*
 * Sends a blocking GET on the caller's thread and returns the response body stream, which the
 * caller closes.
 */
package com.dralafen.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步HTTP请求（在工作线程中调用）
 */
public class HttpRequest {

	/**
	 * GET请求url，返回响应体的输入流
	 */
	public static InputStream openUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and reading each time out after 30 seconds with an exception.
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		return conn.getInputStream();
	}
}
