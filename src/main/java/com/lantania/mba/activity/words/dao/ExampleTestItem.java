/*
 * Holds one example-sentence test item: the word, a Chinese and an English example string, and a
 * list of answer choices, each stored as set with no checks.
 */
package com.lantania.mba.activity.words.dao;

import java.util.List;

public class ExampleTestItem {
	String word;
	String word_cn_example;
	String word_en_example;
	/**
	 * Kept by reference, so getSelectlist returns the same list object that was passed to
	 * setSelectlist.
	 */
	List<String> selectlist;
	
	
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public String getWord_cn_example() {
		return word_cn_example;
	}
	public void setWord_cn_example(String word_cn_example) {
		this.word_cn_example = word_cn_example;
	}
	public String getWord_en_example() {
		return word_en_example;
	}
	public void setWord_en_example(String word_en_example) {
		this.word_en_example = word_en_example;
	}
	public List<String> getSelectlist() {
		return selectlist;
	}
	public void setSelectlist(List<String> selectlist) {
		this.selectlist = selectlist;
	}
	
	
}
