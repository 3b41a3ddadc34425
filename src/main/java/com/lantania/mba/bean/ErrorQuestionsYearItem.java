/*
 * One year's count inside an ErrorQuestionsItem. It is Serializable, so the year list can be
 * passed between screens.
 */
package com.lantania.mba.bean;

import java.io.Serializable;

/**
 * 某年的错题数
 */
public class ErrorQuestionsYearItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String num;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getNum() {
		return num;
	}
}
