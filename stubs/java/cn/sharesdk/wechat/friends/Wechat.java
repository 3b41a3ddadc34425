/*
 * Stand-in for the outside package cn.sharesdk.wechat.friends (ShareSDK), written from the app's calls:
 * the platform name only.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

	public static final String NAME = "Wechat";
}
