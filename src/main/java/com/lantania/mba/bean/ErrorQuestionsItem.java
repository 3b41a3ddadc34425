/*
 * Groups wrong or saved questions under one category, with the total in num and a per-year
 * breakdown in year. Each year entry is an ErrorQuestionsYearItem.
 */
package com.lantania.mba.bean;

import java.util.ArrayList;

/**
 * 错题/收藏题分类，带各年数量
 */
public class ErrorQuestionsItem {
	private String id;
	private String name;
	private String num;
	private ArrayList<ErrorQuestionsYearItem> year;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getNum() {
		return num;
	}
	public ArrayList<ErrorQuestionsYearItem> getYear() {
		return year;
	}
}
