/*
 * Stand-in for the outside package com.baidu.autoupdatesdk (Baidu auto update), written from the
 * app's calls. Told when the update check is over.
 */
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {

	void onCheckComplete();
}
