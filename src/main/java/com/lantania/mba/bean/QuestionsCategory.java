/*
 * A question-bank category with count and testedCount as strings. Only those two have setters,
 * letting a caller update progress while id and name stay fixed.
 */
package com.lantania.mba.bean;

/**
 * 题库分类：总数和已做数
 */
public class QuestionsCategory {
	private String id;
	private String name;
	private String count;
	private String testedCount;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getTestedCount() {
		return testedCount;
	}
	public void setTestedCount(String testedCount) {
		this.testedCount = testedCount;
	}
}
