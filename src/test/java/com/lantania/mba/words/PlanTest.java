/*
 * Changes the daily word count through ChangePlanActivity using the seed user's default plan: 7
 * words at the start, and the all-words option raises the days from 1 to 2. Picking wheel item 1
 * sets 20 words a day. Saving writes type, count and days to the server record, and the home shows
 * the new count once the result is delivered.
 */
package com.lantania.mba.words;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.lantania.mba.activity.words.ChangePlanActivity;
import com.lantania.mba.activity.words.Main_WordActivity;
import com.lantania.mbabao.R;

import antistatic.spinnerwheel.AbstractWheel;

/** 单词首页的计划: 改每天的词数 (ChangePlanActivity 和滚轮). */
public class PlanTest extends WordTest {

	@Test
	public void changeTheDailyCountOnTheWheel() throws Exception {
		Main_WordActivity words = openWords();
		assertEquals("MBA英语需掌握7个单词", text(words, R.id.count_text));
		assertEquals("7", text(words, R.id.plan_count));

		ChangePlanActivity plan = open(words, words.findViewById(R.id.Change), ChangePlanActivity.class).get();
		waitFor(() -> text(plan, R.id.day_count_edit).length() > 0);
		assertEquals("1 天", text(plan, R.id.day_count_edit));
		plan.findViewById(R.id.quanbu_layout).performClick();
		assertEquals("2 天", text(plan, R.id.day_count_edit));

		plan.findViewById(R.id.word_edit).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View popView = pop.getContentView();
		((AbstractWheel) popView.findViewById(R.id.word_count_WheelVerticalView)).setCurrentItem(1);
		// Wheel item 1 is 20 words. At 20 a day, all 10 words take 1 day.
		popView.findViewById(R.id.okayButton).performClick();
		assertEquals("20", text(plan, R.id.word_count_edit));
		assertEquals("1 天", text(plan, R.id.day_count_edit));

		plan.findViewById(R.id.header_button_right).performClick();
		waitFor(() -> plan.isFinishing());
		assertEquals("1", study().study_type);
		assertEquals("20", study().word_count);
		assertEquals("1", study().day_count);

		// Robolectric delivers a result only through receiveResult, so the plan's result code and
		// intent are passed back to the word home by hand.
		shadowOf(words).receiveResult(shadowOf(words).getNextStartedActivityForResult().intent, shadowOf(plan).getResultCode(),
				shadowOf(plan).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(plan).getResultCode());
		assertEquals("20", text(words, R.id.plan_count));
	}
}
