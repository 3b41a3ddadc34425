/*
 * Stand-in for the outside package com.qq.e.ads.nativ (Tencent GDT native express ads), written
 * from the app's calls. The view of one loaded ad. No ad is ever served, so none is made; render
 * and destroy do nothing.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

	NativeExpressADView(Context context) {
		super(context);
	}

	public void render() {
	}

	public void destroy() {
	}
}
