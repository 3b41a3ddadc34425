/*
 * Mirrors ErrorQuestionsListItem for the fav fields and reuses ErrorQuestionsItem both as the
 * single item for each language and as the list element type, so code that reads one class's items
 * can read the other's the same way.
 */
package com.lantania.mba.dao;

import java.util.List;

public class FavQuestionsItem {
	/**
	 * A single item per language; the two lists below hold the en and zh entries, and none of the
	 * setters copies or checks what it is given.
	 */
	ErrorQuestionsItem mba_fav_questions_ennum;
	ErrorQuestionsItem mba_fav_questions_zhnum;
	List<ErrorQuestionsItem> mba_fav_en_questions;
	List<ErrorQuestionsItem> mba_fav_zh_questions;

	public ErrorQuestionsItem getMba_fav_questions_ennum() {
		return mba_fav_questions_ennum;
	}

	public void setMba_fav_questions_ennum(
			ErrorQuestionsItem mba_fav_questions_ennum) {
		this.mba_fav_questions_ennum = mba_fav_questions_ennum;
	}

	public ErrorQuestionsItem getMba_fav_questions_zhnum() {
		return mba_fav_questions_zhnum;
	}

	public void setMba_fav_questions_zhnum(
			ErrorQuestionsItem mba_fav_questions_zhnum) {
		this.mba_fav_questions_zhnum = mba_fav_questions_zhnum;
	}

	public List<ErrorQuestionsItem> getMba_fav_en_questions() {
		return mba_fav_en_questions;
	}

	public void setMba_fav_en_questions(
			List<ErrorQuestionsItem> mba_fav_en_questions) {
		this.mba_fav_en_questions = mba_fav_en_questions;
	}

	public List<ErrorQuestionsItem> getMba_fav_zh_questions() {
		return mba_fav_zh_questions;
	}

	public void setMba_fav_zh_questions(
			List<ErrorQuestionsItem> mba_fav_zh_questions) {
		this.mba_fav_zh_questions = mba_fav_zh_questions;
	}

}
