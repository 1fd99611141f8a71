/*
 * Writes the multipart body by hand: each text field as a part, then each file streamed in 4 KB
 * chunks, then the closing boundary, and returns what ConnectUtil.read makes of the response.
 */
package com.ralratix.android.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 类功能说明： 文件上传 (multipart/form-data): 表单字段和文件各为一部分, 返回应答正文
 */
public class UploadUtil {

	public static String post(String url, Map<String, String> params, Map<String, File> files) throws IOException {
		// A fresh random boundary per request makes it unlikely to occur inside the content.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Getting the output stream commits the request, so the headers above must be set
			// first.
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					File file = entry.getValue();
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
							+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
							.getBytes("UTF-8"));
					FileInputStream in = new FileInputStream(file);
					byte[] buf = new byte[4096];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					in.close();
					// The CRLF ends the file part so the next boundary starts on its own line.
					out.write("\r\n".getBytes("UTF-8"));
				}
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			// Closing the output ends the body before the response is read; an IOException reaches
			// the caller while finally still disconnects.
			out.close();
			return ConnectUtil.read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
