/*
 * Read-only entry for a paid paper. price, purchased and tested are strings, so any flag or amount
 * check compares or parses text.
 */
package com.lantania.mba.bean;

/**
 * 付费试卷
 */
public class FuFei_list {
	private String id;
	private String title;
	private String summary;
	private String price;
	private String purchased;
	private String tested;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getSummary() {
		return summary;
	}
	public String getPrice() {
		return price;
	}
	public String getPurchased() {
		return purchased;
	}
	public String getTested() {
		return tested;
	}
}
