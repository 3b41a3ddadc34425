/*
 * Callbacks from answer-sheet views: submit pressed, or page chosen.
 */
package com.lantania.mba.view.question;

public interface SubmitAnswersItemViewListener {
	
	public void submitAnswer();
	
	public void selectPager(int position);

}
