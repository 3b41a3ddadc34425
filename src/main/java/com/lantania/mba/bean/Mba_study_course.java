/*
 * Read-only course entry whose study_rate is kept as a string, so progress must be parsed before
 * use.
 */
package com.lantania.mba.bean;

/**
 * 学习课程和进度
 */
public class Mba_study_course {
	private String id;
	private String title;
	private String study_rate;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getStudy_rate() {
		return study_rate;
	}
}
