/*
 * Read-only listing of another app: name, description, icon and appUrl, all strings taken as
 * given.
 */
package com.lantania.mba.bean;

/**
 * 推荐应用
 */
public class RecommendItem {
	private String appName;
	private String appDesc;
	private String appIcon;
	private String appUrl;

	public String getAppName() {
		return appName;
	}
	public String getAppDesc() {
		return appDesc;
	}
	public String getAppIcon() {
		return appIcon;
	}
	public String getAppUrl() {
		return appUrl;
	}
}
