/*
 * Holds a stage_tips string and an IndexMyFollow object; the accessors getSchool_post and
 * setSchool_post read and write the MyFollow field.
 */
package com.lantania.mba.dao;

public class IndexTips {

	String stage_tips;
	IndexMyFollow MyFollow;
	public String getStage_tips() {
		return stage_tips;
	}

	public void setStage_tips(String stage_tips) {
		this.stage_tips = stage_tips;
	}

	public IndexMyFollow getSchool_post() {
		return MyFollow;
	}

	public void setSchool_post(IndexMyFollow school_post) {
		MyFollow = school_post;
	}

}
