/*
 * Holds three private strings, id, xiaohui and xuexiaoname, with plain accessors; xuexiaoname also
 * appears in IndexMyFollow, but the two classes share no code.
 */
package com.lantania.mba.bean;

public class SchoolItem {
	
	private String id;
	private String xiaohui;
	private String xuexiaoname;
	
	public String getXiaohui() {
		return xiaohui;
	}
	public void setXiaohui(String xiaohui) {
		this.xiaohui = xiaohui;
	}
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


}
