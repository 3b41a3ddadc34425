/*
 * Mirrors the layout of ErrorQuestionsListItem under mba_fav_ names: one ErrorQuestionsItem each
 * for en and zh, plus one list of ErrorQuestionsItem per language. No favourite-specific element
 * type is used, because the error item type is reused.
 */
package com.lantania.mba.bean;

import java.util.List;

public class FavQuestionsItem {
	ErrorQuestionsItem mba_fav_questions_ennum;
	ErrorQuestionsItem mba_fav_questions_zhnum;
	List<ErrorQuestionsItem> mba_fav_en_questions;
	List<ErrorQuestionsItem> mba_fav_zh_questions;
	/**
	 * Accessors store and return references directly, and nothing copies the lists or guards
	 * against null.
	 */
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
