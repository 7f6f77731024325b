/*
 * Blocking HTTP helpers over HttpURLConnection. open gives each connection a connect and read
 * timeout. getBytes reads a whole 200 body, and getRequest decodes that body as UTF-8. post sends
 * a UTF-8 JSON body and reports whether the server answered 200. getRequest and post turn failures
 * into null or false, while getBytes and readAll pass IOException on to their callers.
 */
package com.norlafen.cztv.zrtgplayer.global.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	/**
	 * The timeout is in milliseconds and applies separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * Fetches the address and returns the body as text, or null when the request fails.
	 */
	public static String getRequest(String url) {
		try {
			byte[] body = getBytes(url);
			return body == null ? null : new String(body, "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The body of the address, or null when it does not answer 200.
	 */
	static byte[] getBytes(String url) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			// Any status other than 200 gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return readAll(conn.getInputStream());
		} finally {
			// The connection is disconnected after the body has been read, and on the non-200 path
			// too.
			conn.disconnect();
		}
	}

	/**
	 * Sends a statistics report (a DataReport or user_report JSON) to the statistics server.
	 */
	public static boolean sendByPost(String json) {
		return post(ConfigUtility.REPORT_PATH_NEW, json);
	}

	static boolean post(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("utf-8"));
			out.close();
			// The response body is never read here; only the status decides the result.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * Reads until the end of the stream, then closes the stream it was given, so callers must not
	 * use that stream again.
	 */
	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
