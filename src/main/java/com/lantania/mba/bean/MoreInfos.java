/*
 * One extra item on a school detail page: name, type, content and icon, all read-only strings.
 */
package com.lantania.mba.bean;

/**
 * 院校详情的更多信息
 */
public class MoreInfos {
	private String name;
	private String type;
	private String content;
	private String icon;

	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}
	public String getContent() {
		return content;
	}
	public String getIcon() {
		return icon;
	}
}
