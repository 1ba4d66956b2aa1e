package com.bridetra.alone.ssp.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 联网请求：失败时返回 ""
 */
public class HttpClient {
	private static final String CHARSET = "UTF-8";

	public static String post(String url, String body, int timeout) {
		return send(url, "POST", body, timeout);
	}

	/**
	 * body 作为 data 参数放在地址后面
	 */
	public static String get(String url, String body, int timeout) {
		try {
			// Uses & when the url already has a query, else ?. The body is URL-encoded as UTF-8 so
			// it arrives as the single data parameter.
			String query = (url.contains("?") ? "&" : "?") + "data=" + URLEncoder.encode(body, CHARSET);
			return send(url + query, "GET", null, timeout);
		} catch (Exception e) {
			Logger.error(SdkConstants.logTag, "get " + e);
			return "";
		}
	}

	public static String request(String url) {
		return send(url, "GET", null, SdkConstants.connectTimeout);
	}

	/**
	 * Turns every failure, including a non-200 answer, into "". Callers cannot tell an empty body
	 * from an error.
	 */
	private static String send(String url, String method, String body, int timeout) {
		try {
			byte[] answer = fetch(url, method, body, timeout);
			return answer == null ? "" : new String(answer, CHARSET);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 返回应答的内容；不是 200 或出错时返回 null
	 */
	static byte[] fetch(String url, String method, String body, int timeout) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method);
			// Only a non-null body turns on output and sets the JSON content type. GET callers
			// pass null and send no body.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes(CHARSET));
				out.close();
			}
			// Any code but 200 counts as failure, including other 2xx codes, and the error stream
			// is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				result.write(buffer, 0, n);
			}
			in.close();
			return result.toByteArray();
		} catch (Exception e) {
			Logger.error(SdkConstants.logTag, method + " " + url + " " + e);
			return null;
		} finally {
			// Disconnects in finally, so the connection is released on success, on a non-200
			// return and on exceptions.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
