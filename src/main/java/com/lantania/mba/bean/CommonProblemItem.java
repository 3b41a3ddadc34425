/*
 * Read-only list entry for an article: ID, title, date and thumbnail, all strings, with post_date
 * left unparsed.
 */
package com.lantania.mba.bean;

/**
 * 文章列表项
 */
public class CommonProblemItem {
	private String ID;
	private String post_title;
	private String post_date;
	private String post_thumbnail;

	public String getID() {
		return ID;
	}
	public String getPost_title() {
		return post_title;
	}
	public String getPost_date() {
		return post_date;
	}
	public String getPost_thumbnail() {
		return post_thumbnail;
	}
}
