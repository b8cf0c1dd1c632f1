/*
 * Reads both extras in bindUIView, then hands the url to the layout's WebView without changing its
 * settings, so the page loads with WebView defaults.
 */
package cn.dalvovo.repair.ui;

import android.os.Bundle;
import android.webkit.WebView;

import cn.dalvovo.repair.R;

import tan.data.AbsUI;

/**
 * @desc 网页: extras "title" (标题) and "url" (地址), e.g. 用户协议
 */
public class WebViewUI extends AbsUI {

	@Override
	public int bindUILayout() {
		return R.layout.public_web_layout;
	}

	@Override
	public void bindUIView(Bundle savedInstanceState) {
		setTitle(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.public_web);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
