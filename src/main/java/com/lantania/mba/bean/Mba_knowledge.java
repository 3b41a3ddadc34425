/*
 * Describes one knowledge entry: id, title, summary, stage, four has_ strings and an ArrayList of
 * Child_knowledges, all private and exposed through plain accessors with no derived values.
 */
package com.lantania.mba.bean;

import java.util.ArrayList;

/**
 * 章节引导页 内容
 * 
 */
public class Mba_knowledge {

	private String id;
	private String title;// 标题
	private String summary;// 概述
	/**
	 * The has_ fields are strings, not booleans. This class does not define which values mean yes,
	 * so each caller has to compare the text itself and decide how to treat null.
	 */
	private String has_child_knowledge;// 是否有下级
	private String has_example;// 有例题
	private String has_tests;// 进入模拟答题按钮
	private String has_skill;// 是否有口决
	/**
	 * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances; the
	 * field stays null until it is set.
	 */
	private ArrayList<Child_knowledges> child_knowledges;
	private String stage;

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getHas_child_knowledge() {
		return has_child_knowledge;
	}

	public String getHas_example() {
		return has_example;
	}

	public void setHas_child_knowledge(String has_child_knowledge) {
		this.has_child_knowledge = has_child_knowledge;
	}

	public void setHas_example(String has_example) {
		this.has_example = has_example;
	}


	public String getHas_tests() {
		return has_tests;
	}

	public void setHas_tests(String has_tests) {
		this.has_tests = has_tests;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public ArrayList<Child_knowledges> getChild_knowledges() {
		return child_knowledges;
	}

	public void setChild_knowledges(ArrayList<Child_knowledges> child_knowledges) {
		this.child_knowledges = child_knowledges;
	}

	public String getHas_skill() {
		return has_skill;
	}

	public void setHas_skill(String has_skill) {
		this.has_skill = has_skill;
	}

	

}
