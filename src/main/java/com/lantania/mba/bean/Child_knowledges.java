/*
 * Holds one knowledge point with its examples and is Serializable, so it can be passed between
 * screens. is_child and open are strings, not booleans, so callers compare their text.
 */
package com.lantania.mba.bean;

import java.io.Serializable;
import java.util.ArrayList;
import com.lantania.mba.activity.study.Child_examples;

/**
 * 知识点（子项），带例题
 */
public class Child_knowledges implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String content;
	private String is_child;
	private String open;
	private ArrayList<Child_examples> examples;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getIs_child() {
		return is_child;
	}
	public String getOpen() {
		return open;
	}
	public ArrayList<Child_examples> getExamples() {
		return examples;
	}
}
