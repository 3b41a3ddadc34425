/*
 * Read-only card entry with an id, words_name and summary, all strings.
 */
package com.lantania.mba.bean;

/**
 * 词条卡片
 */
public class WordsCardItem {
	private String id;
	private String words_name;
	private String summary;

	public String getId() {
		return id;
	}
	public String getWords_name() {
		return words_name;
	}
	public String getSummary() {
		return summary;
	}
}
