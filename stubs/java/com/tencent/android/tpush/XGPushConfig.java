/*
 * Stand-in for the outside package com.tencent.android.tpush (XG push), written from the app's
 * calls. No-op.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

	public static void enableDebug(Context context, boolean debug) {
	}
}
