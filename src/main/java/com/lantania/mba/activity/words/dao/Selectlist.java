/*
 * Holds the four option texts A to D of a word test. All are read-only, and any of them is null if
 * never filled.
 */
package com.lantania.mba.activity.words.dao;

import java.io.Serializable;

/**
 * 单词测试的四个选项
 */
public class Selectlist implements Serializable {
	private static final long serialVersionUID = 1L;
	private String A;
	private String B;
	private String C;
	private String D;

	public String getA() {
		return A;
	}
	public String getB() {
		return B;
	}
	public String getC() {
		return C;
	}
	public String getD() {
		return D;
	}
}
