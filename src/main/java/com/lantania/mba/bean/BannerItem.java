/*
 * Read-only holder for one teacher entry's id, name and avatar, all kept as strings.
 */
package com.lantania.mba.bean;

/**
 * 咨询老师
 */
public class BannerItem {
	private String id;
	private String name;
	private String avatar;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getAvatar() {
		return avatar;
	}
}
