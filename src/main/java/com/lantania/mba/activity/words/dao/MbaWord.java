/*
 * Carries five study counters as strings: new words, a total count, studied, planned and remaining
 * days. Values are stored and returned exactly as set, with no parsing or validation, and every
 * field stays null until its setter is called.
 */
package com.lantania.mba.activity.words.dao;

public class MbaWord {
	private String new_word_count;
	private String count;
	private String study_count;
	private String plan_count;
	private String surplus_day;
	
	public String getNew_word_count() {
		return new_word_count;
	}
	public void setNew_word_count(String new_word_count) {
		this.new_word_count = new_word_count;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getStudy_count() {
		return study_count;
	}
	public void setStudy_count(String study_count) {
		this.study_count = study_count;
	}
	public String getPlan_count() {
		return plan_count;
	}
	public void setPlan_count(String plan_count) {
		this.plan_count = plan_count;
	}
	public String getSurplus_day() {
		return surplus_day;
	}
	public void setSurplus_day(String surplus_day) {
		this.surplus_day = surplus_day;
	}
}
