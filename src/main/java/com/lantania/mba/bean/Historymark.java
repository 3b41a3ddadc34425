/*
 * One year's score line, Serializable so it can be passed between screens. nianfen, zongfen,
 * yingyufen, zonghefen and bz are all strings with no setters.
 */
package com.lantania.mba.bean;

import java.io.Serializable;

/**
 * 历年分数线
 */
public class Historymark implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nianfen;
	private String zongfen;
	private String yingyufen;
	private String zonghefen;
	private String bz;

	public String getNianfen() {
		return nianfen;
	}
	public String getZongfen() {
		return zongfen;
	}
	public String getYingyufen() {
		return yingyufen;
	}
	public String getZonghefen() {
		return zonghefen;
	}
	public String getBz() {
		return bz;
	}
}
