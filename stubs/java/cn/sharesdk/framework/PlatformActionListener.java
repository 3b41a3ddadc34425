/*
 * Stand-in for the outside package cn.sharesdk.framework (ShareSDK), written from the app's calls.
 * The result of a share; with the stand-in only onError is ever called.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
