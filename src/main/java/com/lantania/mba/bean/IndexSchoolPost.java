/*
 * Carries the ID, title and date of a followed school's newest article as strings.
 */
package com.lantania.mba.bean;

/**
 * 关注院校的最新文章
 */
public class IndexSchoolPost {
	private String ID;
	private String post_title;
	private String post_date;
}
