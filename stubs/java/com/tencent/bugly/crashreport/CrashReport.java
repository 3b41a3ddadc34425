/*
 * Stand-in for the outside package com.tencent.bugly.crashreport (Bugly crash reports), written
 * from the app's calls. No-op: no crash is reported anywhere.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	public static void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}
