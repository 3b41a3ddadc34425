/*
 * Read-only schedule reminder: remindId, message text, and start and end times, with both times
 * kept as strings.
 */
package com.lantania.mba.db;

/**
 * 服务器上的日程提醒
 */
public class RemindMsg {
	private String remindId;
	private String remindMsg;
	private String startTime;
	private String endTime;

	public String getRemindId() {
		return remindId;
	}
	public String getRemindMsg() {
		return remindMsg;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getEndTime() {
		return endTime;
	}
}
