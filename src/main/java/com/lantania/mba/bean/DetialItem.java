/*
 * Pairs one DetialInfo post with a list of WordsCardItem entries; both fields are private and null
 * until their setters are called.
 */
package com.lantania.mba.bean;

import java.util.List;

public class DetialItem {
	private DetialInfo thePost;
	private List<WordsCardItem> post_words_card;

	public DetialInfo getThePost() {
		return thePost;
	}

	public void setThePost(DetialInfo thePost) {
		this.thePost = thePost;
	}

	public List<WordsCardItem> getPost_words_card() {
		return post_words_card;
	}

	public void setPost_words_card(List<WordsCardItem> post_words_card) {
		this.post_words_card = post_words_card;
	}

}
