/*
 * Holds one question's answer state as a Serializable object: the chosen option as both an index
 * (select, 0 to 6) and a letter (A to G), the correct letter, a correctness flag and the
 * accumulated answering time. setSelect and setAnswer each keep the index and letter in step.
 * getIsRight recomputes the flag from the letters every time it is read.
 */
package com.lantania.mba.view.question;

import android.text.TextUtils;

import com.lantania.mba.utils.LogUtil;

import java.io.Serializable;

public class QuestionsAnswer implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 问题Id
	 */
	private String id;
	
	/**
	 * 当前选中
	 */
	private int select = -1;
	
	/**
	 * 当前选中题的position
	 */
	private int position=-1;
	
	/**
	 * 问题的回答（用字母表示）
	 */
	private String answer;
	
	/**
	 * 回答是否正确
	 */
	private String isRight;

	/**
	 * 正确答案
	 */
	private String rightAnswer;

	/**
	 * 作答时间
	 */
	private long time;
	
	/**
	 * 回答问题第一次时间的点击 起始时间
	 */
	private long startTime;
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * 停止时间
	 */
	public void setEndTime(long endTime) {
		// Adds the interval since startTime to the running total: with time 2000, start 1000 and
		// end 4000, the result is 5000. Calling it again without a new setStartTime adds the span
		// from the same start again.
		this.time=endTime-startTime+this.time;
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
		// Any index outside 0 to 6, including -1, clears the letter.
		if (select==0) {
			this.answer="A";
		}else if (select==1) {
			this.answer="B";
		}else if (select==2) {
			this.answer="C";
		}else if (select==3) {
			this.answer="D";
		}else if (select==4) {
			this.answer="E";
		}else if (select==5) {
			this.answer="F";
		}else if (select==6) {
			this.answer="G";
		}else {
			answer=null;
		}
	}

	public void setAnswer(String answer) {
		// Set rightAnswer first, because correctness is compared against it here, ignoring case.
		// An empty answer means unanswered, with flag 0.
		if (TextUtils.isEmpty(answer)) {
			this.answer=null;
			select=-1;
			isRight="0";
		}else {
			this.answer=answer.toUpperCase();
			if (answer.equalsIgnoreCase(rightAnswer)) {
				this.isRight="1";
			}else {
				this.isRight="-1";
			}
			if (this.answer.equals("A")) {
				select=0;
			}else if (this.answer.equals("B")) {
				select=1;
			}else if (this.answer.equals("C")) {
				select=2;
			}else if (this.answer.equals("D")) {
				select=3;
			}else if (this.answer.equals("E")) {
				select=4;
			}else if (this.answer.equals("F")) {
				select=5;
			}else if (this.answer.equals("G")) {
				select=6;
			}else {
				// A letter beyond G leaves select at -1 but keeps the letter and flag.
				select=-1;
			}
		}
	}
	
	public String getAnswer() {
		return answer;
	}
	
	public String getRightAnswer() {
		return rightAnswer;
	}
	
	public void setRightAnswer(String rightAnswer) {
		this.rightAnswer = rightAnswer;
	}
	
	public long getTime() {
		return time;
	}
	
	public void setTime(long time) {
		this.time = time;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getIsRight() {
		// Overwrites the flag set by setAnswer; this comparison is case-sensitive against the
		// stored uppercase letter.
		if (TextUtils.isEmpty(answer)) {
			this.isRight="0";
		}else {
			LogUtil.getInstance().e("rightAnswer = " + rightAnswer);
			LogUtil.getInstance().e("answer = " + answer);
			if (rightAnswer.equals(answer)) {
				this.isRight="1";
			}else {
				this.isRight="-1";
			}
		}
		return isRight;
	}
}
