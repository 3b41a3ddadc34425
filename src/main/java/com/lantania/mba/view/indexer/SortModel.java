/*
 * One vocabulary entry: id, word, meaning and the sort letters from which PinyinComparator.letter
 * takes the index letter.
 */
package com.lantania.mba.view.indexer;

/**
 * 生词列表项，sortLetters 为首字母
 */
public class SortModel {
	private String id;
	private String word;
	private String meaning;
	private String sortLetters;

	public String getId() {
		return id;
	}
	public String getWord() {
		return word;
	}
	public String getMeaning() {
		return meaning;
	}
	public String getSortLetters() {
		return sortLetters;
	}
}
