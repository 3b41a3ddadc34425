/*
 * Stand-in for the outside package cn.sharesdk.sina.weibo (ShareSDK Sina Weibo), written from the
 * app's calls: the platform name and its share parameters.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}
