/*
 * Holds one Stage_tips and one IndexMyFollow.
 */
package com.lantania.mba.bean;

public class IndexTips {

	Stage_tips stage_tips;
	IndexMyFollow MyFollow;
	public Stage_tips getStage_tips() {
		return stage_tips;
	}
	public void setStage_tips(Stage_tips stage_tips) {
		this.stage_tips = stage_tips;
	}
	/**
	 * Despite its name, this getter returns the MyFollow field, an IndexMyFollow, and
	 * setSchool_post writes that same field.
	 */
	public IndexMyFollow getSchool_post() {
		return MyFollow;
	}
	public void setSchool_post(IndexMyFollow school_post) {
		this.MyFollow = school_post;
	}
	
}
