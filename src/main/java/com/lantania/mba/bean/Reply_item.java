/*
 * Mutable holder for one comment under an answer. It carries the commenter's name, avatar and time
 * and, in the replyto fields, the name and text of what the comment replies to. Most fields have
 * setters, so an entry can be filled in code as well as read.
 */
package com.lantania.mba.bean;

/**
 * 回答的评论
 */
public class Reply_item {
	private String id;
	private String content;
	private String display_name;
	private String user_avatar;
	private String user_id;
	/**
	 * reply_time is a string, so ordering replies by time needs parsing first.
	 */
	private String reply_time;
	private String replyto_display_name;
	private String replyto_content;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDisplay_name() {
		return display_name;
	}
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}
	public String getUser_avatar() {
		return user_avatar;
	}
	public void setUser_avatar(String user_avatar) {
		this.user_avatar = user_avatar;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getReply_time() {
		return reply_time;
	}
	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}
	public String getReplyto_display_name() {
		return replyto_display_name;
	}
	public void setReplyto_display_name(String replyto_display_name) {
		this.replyto_display_name = replyto_display_name;
	}
	public String getReplyto_content() {
		return replyto_content;
	}
}
