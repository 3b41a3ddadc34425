/*
 * Stand-in for the outside package cn.sharesdk.wechat.moments (ShareSDK), written from the app's calls:
 * the platform name only.
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
