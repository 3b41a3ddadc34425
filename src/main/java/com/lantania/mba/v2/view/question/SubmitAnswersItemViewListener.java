/*
 * Callbacks from the answer sheet: submit was tapped, or a grid position was chosen.
 */
package com.lantania.mba.v2.view.question;

public interface SubmitAnswersItemViewListener {
	void submitAnswer();
	void selectPager(int position);
}
