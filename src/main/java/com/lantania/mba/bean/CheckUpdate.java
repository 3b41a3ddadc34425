/*
 * Holds update details as strings. versionCode and versionSize must be parsed by callers before
 * any numeric comparison.
 */
package com.lantania.mba.bean;

/**
 * 版本更新信息
 */
public class CheckUpdate {
	private String versionCode;
	private String versionSize;
	private String downUrl;
	private String releaseNotes;

	public String getVersionCode() {
		return versionCode;
	}
	public String getVersionSize() {
		return versionSize;
	}
	public String getDownUrl() {
		return downUrl;
	}
	public String getReleaseNotes() {
		return releaseNotes;
	}
}
