/*
 * Stand-in for ShareSDK's one-key share panel (cn.sharesdk.onekeyshare): a sharing service with no
 * platforms. It keeps what was set; show() shows nothing and records the share in lastShown, which
 * tests read.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
	/** The share last shown, for tests. */
	public static OnekeyShare lastShown;

	public String title;
	public String titleUrl;
	public String text;
	public String url;
	public String imageUrl;
	public String site;
	public String siteUrl;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void show(Context context) {
		lastShown = this;
	}
}
