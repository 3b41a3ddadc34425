/*
 * Makes wrong answers by handing in category exams, then opens the wrong-question book from the
 * mine tab and drills into a category's years. The first test browses a year, which shows the
 * stored answer and time. It then redoes another year correctly and checks that the question
 * leaves both the server's error store and the year list. The second test does the same for a
 * single English question, after which the year list empties. Year rows carry two actions, text1
 * to browse and text2 to redo, each starting a QuestionsActivity.
 */
package com.lantania.mba.individual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.individual.ErrorQuestionsListActivity;
import com.lantania.mba.activity.individual.ErrorQuestionsYearActivity;
import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mba.question.QuizTest;
import com.lantania.mbabao.R;

import apiserver.QuestionActions;

/** 错题本: mine tab -> ErrorQuestionsListActivity -> ErrorQuestionsYearActivity -> review, redo. */
public class WrongQuestionBookTest extends QuizTest {

	@Test
	public void reviewAndRedoTheWrongQuestions() throws Exception {
		// 数学专项：q5 (2016) 和 q8 (2009) 都选 A，做错
		handIn(paper("category_item", null, "31"), 0, 0);

		MainActivity main = main();
		mineTab(main);
		main.findViewById(R.id.layout8).performClick();
		ErrorQuestionsListActivity book = next(main, ErrorQuestionsListActivity.class);
		TextView zh = (TextView) book.findViewById(R.id.numText_zh);
		// The math count (2题) is q5 plus q8; the English count waits on the same load.
		waitFor(() -> zh.getText().toString().equals("(2题)"));
		assertEquals("(0题)", ((TextView) book.findViewById(R.id.numText_en)).getText().toString());
		View math = row((ListView) book.findViewById(R.id.complexListView), 0);
		assertEquals("数学", ((TextView) math.findViewById(R.id.titleText)).getText().toString());
		math.performClick();

		ErrorQuestionsYearActivity years = next(book, ErrorQuestionsYearActivity.class);
		ListView list = (ListView) years.findViewById(R.id.yearlist);
		// One row per year with a wrong question, 2016 first and 2009 second.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("2016年", ((TextView) row(list, 0).findViewById(R.id.titleText)).getText().toString());
		// 浏览：带着上次的答案和用时
		row(list, 0).findViewById(R.id.text1).performClick();
		QuestionsActivity review = next(years, QuestionsActivity.class);
		waitFor(() -> ((TextView) review.findViewById(R.id.questionAllNum)).length() > 0);
		assertEquals("/1", ((TextView) review.findViewById(R.id.questionAllNum)).getText().toString());
		// Page 0 shows the stored wrong answer A against the correct B and the recorded one-second
		// time.
		assertEquals("正确答案是B , 你的答案是A。作答用时1秒。", ((TextView) page(review, 0).findViewById(R.id.isAnswer)).getText().toString());
		// Page index 1 is the closing page after the single question.
		assertEquals("本组错题已全部浏览", ((TextView) page(review, 1).findViewById(R.id.text)).getText().toString());

		// 重做 2009 年，这次做对，就出了错题本
		row(list, 1).findViewById(R.id.text2).performClick();
		QuestionsActivity redo = next(years, QuestionsActivity.class);
		waitFor(() -> ((TextView) redo.findViewById(R.id.questionAllNum)).length() > 0);
		// Option index 1, B, is q8's right answer.
		handIn(redo, 1);
		// Index 1 is the redo, after the first hand-in at index 0; it is filed under the title
		// shared by wrong-question and saved-question practice.
		assertEquals("错题与收藏练习", QuestionActions.results.get(1).title);
		// Answered right, q8 leaves the error store and only q5 stays for user 1.
		assertTrue(QuestionActions.errors.get("1").keySet().equals(java.util.Collections.singleton("q5")));
		// Resuming the year screen makes it reload against the server's error store.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(years);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(years);
		// Only the 2016 row is left.
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void anEnglishYearLeavesOnceRedoneRight() throws Exception {
		// 完形填空 q3 (2015) 选 B，做错
		handIn(paper("category_item", null, "22"), 1);
		MainActivity main = main();
		mineTab(main);
		main.findViewById(R.id.layout8).performClick();
		ErrorQuestionsListActivity book = next(main, ErrorQuestionsListActivity.class);
		// English now has one category row; math has none.
		waitFor(() -> ((ListView) book.findViewById(R.id.englishListView)).getAdapter().getCount() == 1);
		row((ListView) book.findViewById(R.id.englishListView), 0).performClick();
		ErrorQuestionsYearActivity years = next(book, ErrorQuestionsYearActivity.class);
		ListView list = (ListView) years.findViewById(R.id.yearlist);
		// The only year row is 2015; text2 starts its redo.
		row(list, 0).findViewById(R.id.text2).performClick();
		QuestionsActivity redo = next(years, QuestionsActivity.class);
		waitFor(() -> ((TextView) redo.findViewById(R.id.questionAllNum)).length() > 0);
		// Option index 0 is q3's right answer, so after the reload no year remains.
		handIn(redo, 0);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(years);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(years);
		waitFor(() -> list.getAdapter().getCount() == 0);
	}
}
