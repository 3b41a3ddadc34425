package com.lantania.mba.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 网络请求(同步, 在工作线程里调用)
 * GET: 参数拼在URL后; POST: add()的参数拼在URL后, addHeader()的参数作为表单提交
 */
public class HttpManager {

	public enum HttpType {
		GET, POST
	}

	private static final int TIMEOUT = 20000;

	public static String openUrl(HttpType type, String url, HttpParameters params) throws Exception {
		StringBuilder sb = new StringBuilder(url);
		if (url.indexOf('?') < 0) {
			sb.append('?');
		} else if (!url.endsWith("?") && !url.endsWith("&")) {
			sb.append('&');
		}
		sb.append(encode(params, false));
		HttpURLConnection conn = (HttpURLConnection) new URL(escape(sb.toString())).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			if (type == HttpType.POST) {
				byte[] body = encode(params, true).getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	// 调用方直接拼好的URL里可能有空格和中文
	private static String escape(String url) throws Exception {
		StringBuilder sb = new StringBuilder();
		// 按码点转义: emoji 等占两个 char
		for (int i = 0, c; i < url.length(); i += Character.charCount(c)) {
			c = url.codePointAt(i);
			if (c == ' ') {
				sb.append("%20");
			} else if (c > 127) {
				sb.append(URLEncoder.encode(new String(Character.toChars(c)), "UTF-8"));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static String encode(HttpParameters params, boolean header) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		int size = header ? params.headerSize() : params.size();
		for (int i = 0; i < size; i++) {
			if (i > 0) {
				sb.append('&');
			}
			String key = header ? params.getHeaderKey(i) : params.getKey(i);
			String value = header ? params.getHeaderValue(i) : params.getValue(i);
			sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}
}
