/*
 * Stand-in for ShareSDK (cn.sharesdk.framework): its start-up. The stand-in sharing service has no
 * platforms to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
