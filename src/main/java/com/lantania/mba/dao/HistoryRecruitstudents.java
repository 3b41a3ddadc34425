/*
 * Stores one record as seven String fields with plain getters and setters.
 */
package com.lantania.mba.dao;

public class HistoryRecruitstudents {
	String id;
	String nianfen;
	String baokaorenshu;
	String shikaorenshu;
	String luqurenshu;
	String luqubili;
	/**
	 * Every field, including id and sid, is kept as an unparsed String, so any numeric use
	 * requires the caller to convert the value and to handle empty or malformed text itself.
	 */
	String sid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNianfen() {
		return nianfen;
	}

	public void setNianfen(String nianfen) {
		this.nianfen = nianfen;
	}

	public String getBaokaorenshu() {
		return baokaorenshu;
	}

	public void setBaokaorenshu(String baokaorenshu) {
		this.baokaorenshu = baokaorenshu;
	}

	public String getShikaorenshu() {
		return shikaorenshu;
	}

	public void setShikaorenshu(String shikaorenshu) {
		this.shikaorenshu = shikaorenshu;
	}

	public String getLuqurenshu() {
		return luqurenshu;
	}

	public void setLuqurenshu(String luqurenshu) {
		this.luqurenshu = luqurenshu;
	}

	public String getLuqubili() {
		return luqubili;
	}

	public void setLuqubili(String luqubili) {
		this.luqubili = luqubili;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

}
