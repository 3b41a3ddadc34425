/*
 * One node under a JieduanItem stage: a title and a datetime string.
 */
package com.lantania.mba.bean;

/**
 * 阶段下的节点
 */
public class snode {
	private String title;
	private String datetime;

	public String getTitle() {
		return title;
	}
	public String getDatetime() {
		return datetime;
	}
}
