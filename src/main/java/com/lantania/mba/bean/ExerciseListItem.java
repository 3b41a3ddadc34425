/*
 * Read-only record of one practice session. answer_num and right_num are strings, so a score such
 * as 8 of 10 needs both parsed first.
 */
package com.lantania.mba.bean;

/**
 * 练习记录
 */
public class ExerciseListItem {
	private String id;
	private String title;
	private String datetime;
	private String answer_num;
	private String right_num;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getDatetime() {
		return datetime;
	}
	public String getAnswer_num() {
		return answer_num;
	}
	public String getRight_num() {
		return right_num;
	}
}
