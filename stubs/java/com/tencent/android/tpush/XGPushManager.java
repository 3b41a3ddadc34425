/*
 * Stand-in for the outside package com.tencent.android.tpush (XG push), written from the app's
 * calls. There is no push service: registration always fails through the callback's onFail.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	public static void registerPush(Context context, XGIOperateCallback callback) {
		callback.onFail(null, -1, "push unavailable");
	}
}
