/*
 * Read-only message entry. is_read is a string flag rather than a boolean and dateline is an
 * unparsed string, so callers compare or parse the text themselves.
 */
package com.lantania.mba.bean;

/**
 * 消息
 */
public class MessageListitem {
	private String id;
	private String msg_title;
	private String msg_content;
	private String message;
	private String dateline;
	private String is_read;

	public String getId() {
		return id;
	}
	public String getMsg_title() {
		return msg_title;
	}
	public String getMsg_content() {
		return msg_content;
	}
	public String getMessage() {
		return message;
	}
	public String getDateline() {
		return dateline;
	}
	public String getIs_read() {
		return is_read;
	}
}
