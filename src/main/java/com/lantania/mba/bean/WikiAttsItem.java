/*
 * Holds a words_title and words_content string pair in private fields with plain getters and
 * setters and no validation.
 */
package com.lantania.mba.bean;

public class WikiAttsItem {

	private String words_title;
	private String words_content;
	public String getWords_content() {
		return words_content;
	}
	public void setWords_content(String words_content) {
		this.words_content = words_content;
	}
	public String getWords_title() {
		return words_title;
	}
	public void setWords_title(String words_title) {
		this.words_title = words_title;
	}


}
