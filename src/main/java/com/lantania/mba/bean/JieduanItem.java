/*
 * One preparation stage with a title, content and datetime, plus its child nodes as a list of
 * snode entries.
 */
package com.lantania.mba.bean;

import java.util.List;

/**
 * 备考阶段
 */
public class JieduanItem {
	private String title;
	private String content;
	private String datetime;
	private List<snode> snode;

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getDatetime() {
		return datetime;
	}
	public List<snode> getSnode() {
		return snode;
	}
}
