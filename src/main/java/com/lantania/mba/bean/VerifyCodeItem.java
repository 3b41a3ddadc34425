/*
 * Reply from sending a verification code. smsId, returnstatus, message and taskID are all strings
 * with setters. returnstatus is text, so any success check compares strings.
 */
package com.lantania.mba.bean;

/**
 * 发送验证码的返回
 */
public class VerifyCodeItem {
	private String smsId;
	private String returnstatus;
	private String message;
	private String taskID;

	public String getSmsId() {
		return smsId;
	}
	public void setSmsId(String smsId) {
		this.smsId = smsId;
	}
	public String getReturnstatus() {
		return returnstatus;
	}
	public void setReturnstatus(String returnstatus) {
		this.returnstatus = returnstatus;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}
}
