/*
 * Groups one Mba_questions object with a list of QuestionsHuida entries and a q_fav string,
 * storing and returning each by reference with no checks.
 */
package com.lantania.mba.bean;

import java.util.List;

public class AnswersDetial {

	Mba_questions mba_question_answer;
	List<QuestionsHuida> answers;

	/**
	 * q_fav stays a raw string, and this class has no helper that turns it into a boolean.
	 */
	String q_fav;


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

	public List<QuestionsHuida> getAnswers() {
		return answers;
	}

	public void setAnswers(List<QuestionsHuida> answers) {
		this.answers = answers;
	}

}
