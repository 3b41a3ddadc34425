/*
 * Stand-in for the outside package cn.sharesdk.douban (ShareSDK), written from the app's calls:
 * the platform name only.
 */
package cn.sharesdk.douban;

public class Douban {

	public static final String NAME = "Douban";
}
