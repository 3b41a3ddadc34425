/*
 * Read-only holder for a full article: title, body content, excerpt, date, permalink and small
 * thumbnail, all strings.
 */
package com.lantania.mba.bean;

/**
 * 文章详情
 */
public class DetialInfo {
	private String ID;
	private String post_title;
	private String post_content;
	private String post_date;
	private String post_excerpt;
	private String post_permalink;
	private String post_smallthumbnail;
	/**
	 * A string flag, not a boolean; callers compare its text to decide whether the article is
	 * already a favourite.
	 */
	private String has_fav;

	public String getID() {
		return ID;
	}
	public String getPost_title() {
		return post_title;
	}
	public String getPost_content() {
		return post_content;
	}
	public String getPost_date() {
		return post_date;
	}
	public String getPost_excerpt() {
		return post_excerpt;
	}
	public String getPost_permalink() {
		return post_permalink;
	}
	public String getPost_smallthumbnail() {
		return post_smallthumbnail;
	}
	public String getHas_fav() {
		return has_fav;
	}
}
