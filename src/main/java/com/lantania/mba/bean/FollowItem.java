/*
 * Read-only entry for a followed school: its id, xiaohui and xuexiaoname, all strings.
 */
package com.lantania.mba.bean;

/**
 * 关注的院校
 */
public class FollowItem {
	private String id;
	private String xiaohui;
	private String xuexiaoname;

	public String getId() {
		return id;
	}
	public String getXiaohui() {
		return xiaohui;
	}
	public String getXuexiaoname() {
		return xuexiaoname;
	}
}
