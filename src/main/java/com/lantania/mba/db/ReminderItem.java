/*
 * Mutable, Serializable record of one calendar reminder, so it can be passed between screens. The
 * date is stored twice, as year, month and day strings and as timeLong, and nothing here keeps the
 * two in step, so whoever edits one must set the other. remindId has the same name and type as in
 * RemindMsg.
 */
package com.lantania.mba.db;

import java.io.Serializable;

/**
 * 日历提醒
 */
public class ReminderItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * An int id, unlike the string remindId below.
	 */
	private int id;
	private String account;
	private String remindId;
	private String matter;
	private String matterStartTime;
	private String matterEndTime;
	private String year;
	private String month;
	private String day;
	/**
	 * Defaults to 0 until setTimeLong is called.
	 */
	private long timeLong;
	/**
	 * Boolean accessors follow the isX and setX pattern, so they are isReminder and setReminder
	 * rather than get and set.
	 */
	private boolean isReminder;
	private boolean isEditor;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getRemindId() {
		return remindId;
	}
	public void setRemindId(String remindId) {
		this.remindId = remindId;
	}
	public String getMatter() {
		return matter;
	}
	public void setMatter(String matter) {
		this.matter = matter;
	}
	public String getMatterStartTime() {
		return matterStartTime;
	}
	public void setMatterStartTime(String matterStartTime) {
		this.matterStartTime = matterStartTime;
	}
	public String getMatterEndTime() {
		return matterEndTime;
	}
	public void setMatterEndTime(String matterEndTime) {
		this.matterEndTime = matterEndTime;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public long getTimeLong() {
		return timeLong;
	}
	public void setTimeLong(long timeLong) {
		this.timeLong = timeLong;
	}
	public boolean isReminder() {
		return isReminder;
	}
	public void setReminder(boolean isReminder) {
		this.isReminder = isReminder;
	}
	public boolean isEditor() {
		return isEditor;
	}
	public void setEditor(boolean isEditor) {
		this.isEditor = isEditor;
	}
}
