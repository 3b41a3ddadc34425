/*
 * Stand-in for the outside package com.umeng.analytics (Umeng analytics), written from the app's
 * calls. No-op: nothing is recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
