/*
 * Stand-in for the outside package cn.sharesdk.tencent.qzone (ShareSDK), written from the app's calls:
 * the platform name only.
 */
package cn.sharesdk.tencent.qzone;

public class QZone {

	public static final String NAME = "QZone";
}
