/*
 * Read-only holder for one question in the Q&A list. It bundles the asker's details, counts, image
 * and share fields, the question body as QuestionsContent entries in content_arr, and a single
 * QuestionsHuida in answer.
 */
package com.lantania.mba.bean;

import java.util.List;

/**
 * 问答的问题，带最佳回答
 */
public class Mba_questions {
	private String id;
	/**
	 * id and qid are kept as separate fields; nothing here ties one to the other.
	 */
	private String qid;
	private String q_title;
	private String cate_name;
	private String create_time;
	private String display_name;
	private String user_avatar;
	/**
	 * answer_count and img_count are strings, so callers parse them before any numeric test.
	 */
	private String answer_count;
	private String answer_time;
	private String img_count;
	private String question_img;
	private String share_link;
	private String share_pic;
	private List<QuestionsContent> content_arr;
	private QuestionsHuida answer;

	public String getId() {
		return id;
	}
	public String getQid() {
		return qid;
	}
	public String getQ_title() {
		return q_title;
	}
	public String getCate_name() {
		return cate_name;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getDisplay_name() {
		return display_name;
	}
	public String getUser_avatar() {
		return user_avatar;
	}
	public String getAnswer_count() {
		return answer_count;
	}
	public String getAnswer_time() {
		return answer_time;
	}
	public String getImg_count() {
		return img_count;
	}
	public String getQuestion_img() {
		return question_img;
	}
	public String getShare_link() {
		return share_link;
	}
	public String getShare_pic() {
		return share_pic;
	}
	public List<QuestionsContent> getContent_arr() {
		return content_arr;
	}
	public QuestionsHuida getAnswer() {
		return answer;
	}
}
