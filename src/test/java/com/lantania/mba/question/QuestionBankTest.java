/*
 * Opens the past-paper bank from the study grid and checks the per-category totals and English's
 * part list with its done/total counter. It hands in a part practice and checks that it is counted
 * after the bank resumes. It also opens a whole-subject sheet and year sheets from the header
 * popup. Each sheet is read only after loaded() sees a question count.
 */
package com.lantania.mba.question;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.question.QuestionBankActivity;
import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mbabao.R;

import apiserver.QuestionActions;

/** 真题集训: study tab -> QuestionBankActivity -> papers by category, by part and by year. */
public class QuestionBankTest extends QuizTest {

	/**
	 * Blocks until questionAllNum has text, the sign that a sheet has loaded, and returns q so the
	 * calls can chain.
	 */
	static QuestionsActivity loaded(QuestionsActivity q) throws Exception {
		waitFor(() -> ((TextView) q.findViewById(R.id.questionAllNum)).length() > 0);
		return q;
	}

	/**
	 * Returns the total as shown, such as "/2"; it is empty before loading.
	 */
	static String count(QuestionsActivity q) {
		return ((TextView) q.findViewById(R.id.questionAllNum)).getText().toString();
	}

	@Test
	public void papersByCategoryPartAndYear() throws Exception {
		MainActivity main = main();
		grid(main, 1);
		QuestionBankActivity bank = next(main, QuestionBankActivity.class);
		TextView english = (TextView) bank.findViewById(R.id.englishNum2);
		// Counts load asynchronously, so the test waits on the English total before reading the
		// other category's.
		waitFor(() -> english.getText().toString().equals("/4"));
		assertEquals("/4", ((TextView) bank.findViewById(R.id.complexNum2)).getText().toString());
		ListView parts = (ListView) bank.findViewById(R.id.englishListView);
		assertEquals(3, parts.getAdapter().getCount());
		View reading = row(parts, 0);
		assertEquals("阅读理解", ((TextView) reading.findViewById(R.id.titleText)).getText().toString());
		// "0/2": none of this part's two questions has been done yet.
		assertEquals("0/2", ((TextView) reading.findViewById(R.id.numText)).getText().toString());

		// 一个题型：做完交卷，服务器记下做过的题
		reading.performClick();
		QuestionsActivity q = loaded(next(bank, QuestionsActivity.class));
		assertEquals("/2", count(q));
		pick(q, 0, 1);
		pick(q, 1, 2);
		page(q, 2).findViewById(R.id.submitText).performClick();
		waitFor(() -> q.isFinishing());
		assertEquals("阅读理解专项练习", QuestionActions.results.get(0).title);
		assertEquals(2, QuestionActions.results.get(0).right);
		// 回到真题集训，重新读数量
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(bank);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(bank);
		waitFor(() -> ((TextView) bank.findViewById(R.id.englishNum1)).getText().toString().equals("2"));
		assertEquals("2/2", ((TextView) row((ListView) bank.findViewById(R.id.englishListView), 0).findViewById(R.id.numText)).getText().toString());

		// 整科：英语
		bank.findViewById(R.id.englishText).performClick();
		assertEquals("/4", count(loaded(next(bank, QuestionsActivity.class))));

		// 按年份：2016年综合
		bank.findViewById(R.id.header_right_image).performClick();
		// The popup is reached through the application shadow; 2016 is row 0 and 2009 is row 2.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		View y2016 = row((ListView) pop.findViewById(R.id.listView), 0);
		assertEquals("2016年", ((TextView) y2016.findViewById(R.id.titleText)).getText().toString());
		y2016.findViewById(R.id.button2).performClick();
		assertEquals("/2", count(loaded(next(bank, QuestionsActivity.class))));
		// 2009年没有英语题，不给出英语
		View y2009 = row((ListView) pop.findViewById(R.id.listView), 2);
		assertEquals("2009年", ((TextView) y2009.findViewById(R.id.titleText)).getText().toString());
		assertEquals("", ((TextView) y2009.findViewById(R.id.button1)).getText().toString());
	}
}
