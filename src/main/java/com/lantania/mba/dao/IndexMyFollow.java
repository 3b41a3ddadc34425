/*
 * Holds an id, a xuexiaoname and one IndexSchoolPost object, each reached through a plain getter
 * and setter that do no copying or checks.
 */
package com.lantania.mba.dao;

public class IndexMyFollow {
	String id;
	String xuexiaoname;

	IndexSchoolPost school_post;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getXuexiaoname() {
		return xuexiaoname;
	}

	public void setXuexiaoname(String xuexiaoname) {
		this.xuexiaoname = xuexiaoname;
	}

	public IndexSchoolPost getSchool_post() {
		return school_post;
	}

	public void setSchool_post(IndexSchoolPost school_post) {
		this.school_post = school_post;
	}
}
