/*
 * Holds error-question data split by en and zh: one ErrorQuestionsItem per language under the
 * ennum and zhnum fields, and one list of ErrorQuestionsItem per language. The same item type
 * serves both the single entries and the list elements.
 */
package com.lantania.mba.bean;

import java.util.List;

public class ErrorQuestionsListItem {
	/**
	 * These two fields are single objects, not lists or numbers, even though they share the
	 * element type of the lists below. All four fields stay null until set.
	 */
	ErrorQuestionsItem mba_error_questions_ennum;
	ErrorQuestionsItem mba_error_questions_zhnum;
	List<ErrorQuestionsItem> mba_error_en_questions;
	List<ErrorQuestionsItem> mba_error_zh_questions;

	public ErrorQuestionsItem getMba_error_questions_ennum() {
		return mba_error_questions_ennum;
	}

	public void setMba_error_questions_ennum(
			ErrorQuestionsItem mba_error_questions_ennum) {
		this.mba_error_questions_ennum = mba_error_questions_ennum;
	}

	public ErrorQuestionsItem getMba_error_questions_zhnum() {
		return mba_error_questions_zhnum;
	}

	public void setMba_error_questions_zhnum(
			ErrorQuestionsItem mba_error_questions_zhnum) {
		this.mba_error_questions_zhnum = mba_error_questions_zhnum;
	}

	public List<ErrorQuestionsItem> getMba_error_en_questions() {
		return mba_error_en_questions;
	}

	public void setMba_error_en_questions(
			List<ErrorQuestionsItem> mba_error_en_questions) {
		this.mba_error_en_questions = mba_error_en_questions;
	}

	public List<ErrorQuestionsItem> getMba_error_zh_questions() {
		return mba_error_zh_questions;
	}

	public void setMba_error_zh_questions(
			List<ErrorQuestionsItem> mba_error_zh_questions) {
		this.mba_error_zh_questions = mba_error_zh_questions;
	}

}
