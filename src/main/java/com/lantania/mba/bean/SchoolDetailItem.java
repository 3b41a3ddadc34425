/*
 * Gathers the data for one school entry: id, is_follow and several text fields, a list of strings
 * under yuanxiaoxingzhi, and nested lists of HistoryRecruitstudents, Historymark and MoreInfos.
 * Each field has one plain getter and setter that stores or returns it without checks or copying.
 */
package com.lantania.mba.bean;

import java.util.ArrayList;
import java.util.List;

public class SchoolDetailItem {

	/**
	 * Fields are package-private, so other classes in this package can read or write them without
	 * going through the accessors.
	 */
	String id;
	List<String> yuanxiaoxingzhi;
	/**
	 * is_follow is a string, and no helper here converts it to a boolean the way QuestionItem's
	 * isCollect does for q_fav.
	 */
	String is_follow;
	String xiaohui; 
	String content;
	String zhaoshengrenshu;
	List<HistoryRecruitstudents> history_recruitstudents;
	/**
	 * Only historymark is typed as ArrayList, so its setter rejects other List implementations
	 * that the other list setters would accept.
	 */
	ArrayList<Historymark> historymark;
	List<MoreInfos> more_infos;
	String schoolabout;
	public String getSchoolabout() {
		return schoolabout;
	}
	public void setSchoolabout(String schoolabout) {
		this.schoolabout = schoolabout;
	}
	public List<HistoryRecruitstudents> getHistory_recruitstudents() {
		return history_recruitstudents;
	}
	public void setHistory_recruitstudents(
			List<HistoryRecruitstudents> history_recruitstudents) {
		this.history_recruitstudents = history_recruitstudents;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List<String> getYuanxiaoxingzhi() {
		return yuanxiaoxingzhi;
	}
	public void setYuanxiaoxingzhi(List<String> yuanxiaoxingzhi) {
		this.yuanxiaoxingzhi = yuanxiaoxingzhi;
	}
	
	public String getIs_follow() {
		return is_follow;
	}
	public void setIs_follow(String is_follow) {
		this.is_follow = is_follow;
	}
	public String getXiaohui() {
		return xiaohui;
	}
	public void setXiaohui(String xiaohui) {
		this.xiaohui = xiaohui;
	}
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String getZhaoshengrenshu() {
		return zhaoshengrenshu;
	}
	public void setZhaoshengrenshu(String zhaoshengrenshu) {
		this.zhaoshengrenshu = zhaoshengrenshu;
	}
	
	public ArrayList<Historymark> getHistorymark() {
		return historymark;
	}
	public void setHistorymark(ArrayList<Historymark> historymark) {
		this.historymark = historymark;
	}

	public List<MoreInfos> getMore_infos() {
		return more_infos;
	}
	public void setMore_infos(List<MoreInfos> more_infos) {
		this.more_infos = more_infos;
	}

}
