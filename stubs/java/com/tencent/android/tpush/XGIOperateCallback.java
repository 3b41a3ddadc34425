/*
 * Stand-in for the outside package com.tencent.android.tpush (XG push), written from the app's
 * calls. The result of a push registration; with the stand-in only onFail is ever called.
 */
package com.tencent.android.tpush;

public interface XGIOperateCallback {

	void onSuccess(Object data, int flag);

	void onFail(Object data, int errCode, String msg);
}
