/*
 * Holds two app-wide static string identifiers, WEI_XIN_ID and ZHI_fubao_ID.
 */
package com.lantania;

public class Constants {
	public static final String WEI_XIN_ID = "YOUR_WECHAT_APP_ID";
	public static final String ZHI_fubao_ID ="YOUR_ALIPAY_APP_ID";
}
