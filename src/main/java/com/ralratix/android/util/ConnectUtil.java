/*
 * Builds a form body from the map, sends it in one blocking POST and reads the whole reply as
 * UTF-8. Any failure ends as null, including an error status that makes getInputStream throw.
 */
package com.ralratix.android.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 类功能说明： 接口请求。post 以表单 (application/x-www-form-urlencoded) 发送参数, 返回应答正文;
 * 失败时返回 null。要在工作线程里调用。
 */
public class ConnectUtil {

	private static final ConnectUtil instance = new ConnectUtil();

	public static ConnectUtil getInstance() {
		return instance;
	}

	public static String post(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// A null map sends an empty body; null values are sent as empty strings.
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(AndroidUtils.getString(entry.getValue()), "UTF-8"));
				}
			}
			byte[] data = body.toString().getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds to connect and twenty to read, both given in milliseconds.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return read(conn.getInputStream());
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				// Runs on both success and failure, so the connection is always released.
				conn.disconnect();
			}
		}
	}

	static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = in.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		in.close();
		// Bytes are collected first and decoded once, so a multibyte character split across two
		// reads is not broken.
		return bos.toString("UTF-8");
	}
}
