/*
 * Holds a question category's id and NAME as strings, both readable and settable.
 */
package com.lantania.mba.bean;

/**
 * 问答分类
 */
public class AskCateItem {
	private String id;
	private String NAME;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String NAME) {
		this.NAME = NAME;
	}
}
