/*
 * Drives QuestionsActivity through Robolectric to check the answer card. While answering, it
 * checks cell colours and the confirm dialogs for handing in with blanks and for leaving. In
 * review, it checks the green, red and grey verdict cells, locked options and a back press that
 * finishes at once. Both tests start from paper(), so each sheet has its question count before any
 * pick is made.
 */
package com.lantania.mba.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.lantania.mba.activity.question.AchievementActivity;
import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mbabao.R;

import apiserver.QuestionActions;

/** The answer card's state while answering and in review, and leaving a sheet. */
public class AnswerCardTest extends QuizTest {

	/**
	 * Expected text colours of a right cell and a wrong cell, compared as ints against
	 * TextView.getCurrentTextColor.
	 */
	static final int GREEN = Color.parseColor("#00E290"), RED = Color.parseColor("#FF284A");

	/**
	 * Builds the cell view fresh from the adapter at position i with no recycled view, so the
	 * colour read reflects the adapter's current state rather than whatever is laid out on screen.
	 */
	static int colour(AdapterView<?> cells, int i) {
		return ((TextView) cells.getAdapter().getView(i, null, cells).findViewById(R.id.gridTextView)).getCurrentTextColor();
	}

	@Test
	public void choosingAnOptionAgainClearsItOnTheCard() throws Exception {
		QuestionsActivity q = paper("category_item", null, "21");
		ViewPager pager = (ViewPager) q.findViewById(R.id.viewPager);
		pick(q, 0, 1);
		// Picking an option moves the pager on by one, so after question 0 the current item is 1.
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		// Picking option 1 on question 0 a second time is the clearing the test name refers to:
		// afterwards cell 0 must be grey, while question 1, answered with option 2, is green.
		pick(q, 0, 1);
		pick(q, 1, 2);
		assertEquals(2, pager.getCurrentItem());
		// Page 2, reached after the second answer, holds both the card grid and the submit button.
		AdapterView<?> cells = (AdapterView<?>) page(q, 2).findViewById(R.id.submitGridView);
		int grey = q.getResources().getColor(R.color.grey);
		assertEquals(grey, colour(cells, 0));
		assertEquals(GREEN, colour(cells, 1));
		// 还有没做的题：问一句，取消就不交
		page(q, 2).findViewById(R.id.submitText).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你还有题目未做完,确定要交卷吗", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cancelling the confirm must send nothing, so the results recorded in QuestionActions
		// stay empty.
		assertTrue(QuestionActions.results.isEmpty());
		// 退出要确认
		q.onBackPressed();
		confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要退出练习?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Finishing is polled here, unlike the review case below where isFinishing is asserted
		// straight after the back press.
		waitFor(() -> q.isFinishing());
	}

	@Test
	public void reviewShowsVerdictsAndLocksTheOptions() throws Exception {
		// Paper "4" of 2016 is handed in with option 1 on question 0, option 0 on question 1 and
		// question 2 skipped, which gives the green, red and grey cells checked in the review.
		QuestionsActivity q = paper("year", "2016", "4");
		handIn(q, 1, 0, -1);
		AchievementActivity a = next(q, AchievementActivity.class);
		a.findViewById(R.id.all_layout).performClick();
		QuestionsActivity review = next(a, QuestionsActivity.class);
		review.findViewById(R.id.datika).performClick();
		AdapterView<?> cells = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.submitGridView);
		assertEquals(GREEN, colour(cells, 0));
		assertEquals(RED, colour(cells, 1));
		assertEquals(review.getResources().getColor(R.color.grey), colour(cells, 2));
		ShadowDialog.getLatestDialog().findViewById(R.id.back).performClick();
		// 解析模式下点选项不改答案
		String verdict = ((TextView) page(review, 1).findViewById(R.id.isAnswer)).getText().toString();
		pick(review, 1, 2);
		// Still on page 0: in review a pick does not advance the pager as it does while answering.
		assertEquals(0, ((ViewPager) review.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals("正确答案是C , 你的答案是A。作答用时0秒。", verdict);
		// 解析模式直接退出
		review.onBackPressed();
		assertTrue(review.isFinishing());
	}
}
