/*
 * Holds one question together with its list of answers and a q_fav value, all as plain fields. The
 * getters and setters do no checks or copying, so any field may be null until it is set.
 */
package com.lantania.mba.dao;

import java.util.List;

public class AnswersDetial {

	Mba_questions mba_question_answer;// 问题
	List<Mba_questions> answers;// 回答列表
	String q_fav ;//收藏
	public String getQ_fav() {
		return q_fav;
	}

	public void setQ_fav(String q_fav) {
		this.q_fav = q_fav;
	}

	public Mba_questions getMba_question_answer() {
		return mba_question_answer;
	}

	public void setMba_question_answer(Mba_questions mba_question_answer) {
		this.mba_question_answer = mba_question_answer;
	}

	public List<Mba_questions> getAnswers() {
		return answers;
	}

	public void setAnswers(List<Mba_questions> answers) {
		this.answers = answers;
	}

}
