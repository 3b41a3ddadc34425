package com.lantania.mba.bean;

/**
 * 关注院校的最新文章
 */
public class IndexSchoolPost {
	private String ID;
	private String post_title;
	private String post_date;

	public String getID() {
		return ID;
	}
	public String getPost_title() {
		return post_title;
	}
	public String getPost_date() {
		return post_date;
	}
}
