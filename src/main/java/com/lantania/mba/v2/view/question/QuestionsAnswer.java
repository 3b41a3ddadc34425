/*
 * Holds one question's answer state for serialization: the chosen index and its letter, kept in
 * step by the setters, the correct answer, a correctness code, and the time spent accumulated
 * across visits.
 */
package com.lantania.mba.v2.view.question;

import android.text.TextUtils;

import com.lantania.mba.v2.utils.LogUtil;

import java.io.Serializable;

public class QuestionsAnswer implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * -1 means no option is chosen.
	 */
	private int select = -1;
	private String answer;
	private String id;
	private long time;
	private String rightAnswer;
	private String isRight;
	
	private long startTime;
	
	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	/**
	 * Adds the time since startTime to the running total. For example, start 1000, end 4000 and a
	 * previous time of 2000 give 5000. setStartTime must be called first for each visit.
	 */
	public void setEndTime(long end) {
		time = end - startTime + time;
	}
	
	public int getSelect() {
		return select;
	}

	/**
	 * Indexes 0 to 6 map to letters A to G; any other index clears the letter.
	 */
	public void setSelect(int select) {
		this.select = select;
		
		if (select == 0) {
			answer = "A";
		} else if (select == 1) {
			answer = "B";
		} else if (select == 2) {
			answer = "C";
		} else if (select == 3) {
			answer = "D";
		} else if (select == 4) {
            answer = "E";
        } else if (select == 5) {
            answer = "F";
        } else if (select == 6) {
            answer = "G";
        } else {   
			answer = null;
		}
	}
	
	/**
	 * An empty string marks the question as unanswered but leaves answer unchanged. Otherwise the
	 * letter is stored in uppercase and compared with rightAnswer ignoring case. A letter outside
	 * A to G gives select -1.
	 */
	public void setAnswer(String str) {
		if (TextUtils.isEmpty(str)) {
			select = -1;
			isRight = "0";
		} else {
			answer = str.toUpperCase();
			if (str.equalsIgnoreCase(rightAnswer)) {
				isRight = "1";
			} else {
				isRight = "-1";
			}
			
	        if (answer.equals("A")) {
	            select = 0;
	        } else if (answer.equals("B")) {
	            select = 1;
	        } else if (answer.equals("C")) {
	            select = 2;
	        } else if (answer.equals("D")) {
	            select = 3;
	        } else if (answer.equals("E")) {
	            select = 4;
	        } else if (answer.equals("F")) {
	            select = 5;
	        } else if (answer.equals("G")) {
	            select = 6;
	        } else {   
	            select = -1;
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
	
	/**
	 * The code is recomputed from answer on each call, replacing whatever setAnswer stored: "0"
	 * when empty, "1" on an exact case-sensitive match, "-1" otherwise. rightAnswer must be
	 * non-null once an answer exists.
	 */
	public String getIsRight() {
		if (TextUtils.isEmpty(answer)) {
			isRight = "0";
		} else {
		    LogUtil.getInstance().e("rightAnswer = " + rightAnswer);
		    LogUtil.getInstance().e("answer = " + answer);
			if (rightAnswer.equals(answer)) {
				isRight = "1";
			} else {
				isRight = "-1";
			}
		}
		return isRight;
	}
}
