/*
 * Stand-in for the outside package com.baidu.autoupdatesdk (Baidu auto update), written from the
 * app's calls. There is never an update: no UI is shown, and onCheckComplete is called on the UI
 * thread.
 */
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {

	public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCheckComplete();
			}
		});
	}
}
