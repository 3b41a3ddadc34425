/*
 * Stand-in for the outside package cn.sharesdk.tencent.qq (ShareSDK), written from the app's calls:
 * the platform name only.
 */
package cn.sharesdk.tencent.qq;

public class QQ {

	public static final String NAME = "QQ";
}
