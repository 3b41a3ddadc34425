/*
 * Stand-in for the outside package com.tencent.stat (Tencent MTA analytics), written from the
 * app's calls. No-op: nothing is recorded or sent.
 */
package com.tencent.stat;

import android.content.Context;

public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void trackCustomEvent(Context context, String eventId, String... args) {
	}
}
