/*
 * Fetches a URL's body with a GET on a new thread and hands the result to OnJsonDown on the main
 * looper; read is also used by PostDate to read UTF-8 bodies.
 */
package cn.dalvovo.repair.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET请求取JSON：在子线程里请求，结果回到主线程交给OnJsonDown。
 */
public class NetUtils {

	public interface OnJsonDown {
		void ok(String json);

		void error(String error);
	}

	public static void loadJson(Context context, final String url, final OnJsonDown down) {
		// Built on the main looper, so the callbacks run on the UI thread whichever thread calls
		// loadJson.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String json = null;
				String error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						json = read(conn.getInputStream());
					} else {
						// Any status other than 200 becomes an error text such as "HTTP 404", and
						// no body is read.
						error = "HTTP " + conn.getResponseCode();
					}
					conn.disconnect();
				} catch (Exception e) {
					error = String.valueOf(e.getMessage());
				}
				final String result = json;
				final String message = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// ok is chosen only when a body was read; an exception without a message
						// reaches error as the text "null".
						if (result != null) {
							down.ok(result);
						} else {
							down.error(message);
						}
					}
				});
			}
		}).start();
	}

	/** 按UTF-8读取全部内容 */
	static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
