/*
 * Read-only record of one saved favourite: ID, type, title, thumbnail and fav_time. fav_time is
 * kept as a string, not a parsed time.
 */
package com.lantania.mba.bean;

/**
 * 收藏的文章
 */
public class CollectItem {
	private String ID;
	private String type;
	private String post_title;
	private String post_thumbnail;
	private String fav_time;

	public String getID() {
		return ID;
	}
	public String getType() {
		return type;
	}
	public String getPost_title() {
		return post_title;
	}
	public String getPost_thumbnail() {
		return post_thumbnail;
	}
	public String getFav_time() {
		return fav_time;
	}
}
