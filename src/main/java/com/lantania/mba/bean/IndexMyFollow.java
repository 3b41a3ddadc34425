/*
 * Combines an id and a xuexiaoname string with one IndexSchoolPost object; each accessor simply
 * reads or writes its field.
 */
package com.lantania.mba.bean;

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
