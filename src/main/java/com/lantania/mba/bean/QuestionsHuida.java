/*
 * Holds one answer with its body in content_arr, its like state and its replies. dig_count, isDig
 * and reply_count have setters, so a caller can change them in place after a like or a new
 * comment. The other fields are read-only.
 */
package com.lantania.mba.bean;

import java.util.List;

/**
 * 一条回答，含点赞和评论
 */
public class QuestionsHuida {
	private String id;
	private String display_name;
	private String user_avatar;
	private String answer_time;
	private List<QuestionsContent> content_arr;
	private String dig_count;
	/**
	 * Kept as a string. Changing it leaves dig_count untouched, so both setters are needed.
	 */
	private String isDig;
	private String reply_count;
	private List<Reply_item> replys;
	// 界面状态：是否展开、是否在评论，不来自接口
	private boolean zhankai;
	/**
	 * Both flags start false in every new instance.
	 */
	private boolean ispinglun;

	public String getId() {
		return id;
	}
	public String getDisplay_name() {
		return display_name;
	}
	public String getUser_avatar() {
		return user_avatar;
	}
	public String getAnswer_time() {
		return answer_time;
	}
	public List<QuestionsContent> getContent_arr() {
		return content_arr;
	}
	public String getDig_count() {
		return dig_count;
	}
	public void setDig_count(String dig_count) {
		this.dig_count = dig_count;
	}
	public String getIsDig() {
		return isDig;
	}
	public void setIsDig(String isDig) {
		this.isDig = isDig;
	}
	public String getReply_count() {
		return reply_count;
	}
	public void setReply_count(String reply_count) {
		this.reply_count = reply_count;
	}
	public List<Reply_item> getReplys() {
		return replys;
	}
	public boolean isZhankai() {
		return zhankai;
	}
	public void setZhankai(boolean zhankai) {
		this.zhankai = zhankai;
	}
	public boolean ispinglun() {
		return ispinglun;
	}
	public void setIspinglun(boolean ispinglun) {
		this.ispinglun = ispinglun;
	}
}
