/*
 * Stand-in for the outside package cn.sharesdk.framework (ShareSDK), written from the app's calls.
 * Nothing is shared: every platform it hands out reports an error on share.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
