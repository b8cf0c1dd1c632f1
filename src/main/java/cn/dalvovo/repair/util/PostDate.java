/*
 * Sends form-encoded parameters in a POST that blocks the calling thread and returns the response
 * body, read through NetUtils.read.
 */
package cn.dalvovo.repair.util;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步的表单POST（UTF-8），须在子线程调用。
 */
public class PostDate {
	private String url;

	public PostDate(String url, Context context) {
		this.url = url;
	}

	/** @return 返回的内容，请求失败时为null */
	public String dopost(Map<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Pairs are joined with '&', keys and values are URL-encoded as UTF-8, and a null
				// value is sent as empty; for example, {a=1, b=null} gives a=1&b= in the map's
				// iteration order.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			String result = null;
			// A status other than 200 gives null, the same as an exception does.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				result = NetUtils.read(conn.getInputStream());
			}
			conn.disconnect();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
