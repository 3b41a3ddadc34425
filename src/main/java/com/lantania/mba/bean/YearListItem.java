/*
 * One year of past papers with three id and name pairs, yid/yname, eid/ename and zid/zname, all
 * read-only strings.
 */
package com.lantania.mba.bean;

/**
 * 真题年份
 */
public class YearListItem {
	private String yid;
	private String yname;
	private String eid;
	private String ename;
	private String zid;
	private String zname;

	public String getYid() {
		return yid;
	}
	public String getYname() {
		return yname;
	}
	public String getEid() {
		return eid;
	}
	public String getEname() {
		return ename;
	}
	public String getZid() {
		return zid;
	}
	public String getZname() {
		return zname;
	}
}
