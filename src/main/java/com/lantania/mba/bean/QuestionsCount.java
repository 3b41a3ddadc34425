/*
 * Holds, for two groups named englist and comprehensive, one QuestionsCategory under a Count field
 * and a list of QuestionsCategory under a Category field.
 */
package com.lantania.mba.bean;

import java.util.List;

public class QuestionsCount {
	/**
	 * The same QuestionsCategory type serves both the single objects and the list elements; all
	 * four fields are private and null until set.
	 */
	private QuestionsCategory englistCount;
	private QuestionsCategory comprehensiveCount;
	private List<QuestionsCategory> comprehensiveCategory;
	private List<QuestionsCategory> englistCategory;
	
	public QuestionsCategory getEnglistCount() {
		return englistCount;
	}
	public void setEnglistCount(QuestionsCategory englistCount) {
		this.englistCount = englistCount;
	}
	
	public QuestionsCategory getComprehensiveCount() {
		return comprehensiveCount;
	}
	public void setComprehensiveCount(QuestionsCategory comprehensiveCount) {
		this.comprehensiveCount = comprehensiveCount;
	}
	public List<QuestionsCategory> getComprehensiveCategory() {
		return comprehensiveCategory;
	}
	/**
	 * The setters keep the caller's list reference, so later edits to that list are visible
	 * through the getters.
	 */
	public void setComprehensiveCategory(
			List<QuestionsCategory> comprehensiveCategory) {
		this.comprehensiveCategory = comprehensiveCategory;
	}
	public List<QuestionsCategory> getEnglistCategory() {
		return englistCategory;
	}
	public void setEnglistCategory(List<QuestionsCategory> englistCategory) {
		this.englistCategory = englistCategory;
	}
}
