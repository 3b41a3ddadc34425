/*
 * Read-only common question for a school: id, title, content and date, with date left as a string.
 */
package com.lantania.mba.bean;

/**
 * 院校常见问题
 */
public class SchooProblemItem {
	private String id;
	private String title;
	private String content;
	private String date;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getDate() {
		return date;
	}
}
