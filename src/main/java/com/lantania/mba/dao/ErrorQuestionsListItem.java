/*
 * Bundles question data split into en and zh halves: a single ErrorQuestionsItem per language in
 * the fields ending in num, and a list of ErrorQuestionsItem per language.
 */
package com.lantania.mba.dao;

import java.util.List;

public class ErrorQuestionsListItem {
	/**
	 * These two fields hold one ErrorQuestionsItem object each, not a plain number, so any value
	 * they carry must be read from that object. None of the setters below copies or validates its
	 * argument.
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
