/*
 * Drives the writing section through its screens and through the shared QuestionActions maps. One
 * test walks from the main grid to the question bank, then the year list, then a task. The other
 * adds a second 2016 task to the store and saves each one from its own page. Both wait with
 * waitFor before reading views, because the lists and counters fill in only after their data
 * arrives.
 */
package com.lantania.mba.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.question.QuestionBankActivity;
import com.lantania.mba.activity.question.WriteQuestionActivity;
import com.lantania.mba.activity.question.WriteQuestionYearActivity;
import com.lantania.mbabao.R;

import apiserver.QuestionActions;

/** 写作: QuestionBankActivity's 写作 row -> WriteQuestionYearActivity -> WriteQuestionActivity. */
public class WritingTaskTest extends QuizTest {

	@Test
	public void readAWritingTaskByYear() throws Exception {
		MainActivity main = main();
		grid(main, 1);
		QuestionBankActivity bank = next(main, QuestionBankActivity.class);
		ListView parts = (ListView) bank.findViewById(R.id.complexListView);
		// The bank lists three parts and writing is the third, index 2, so the count must reach 3
		// before row(parts, 2) can be taken.
		waitFor(() -> parts.getAdapter().getCount() == 3);
		View writing = row(parts, 2);
		assertEquals("写作", ((TextView) writing.findViewById(R.id.titleText)).getText().toString());
		assertEquals(View.VISIBLE, writing.findViewById(R.id.chakan).getVisibility());
		writing.performClick();

		// 写作不列 2006-2009 年
		WriteQuestionYearActivity years = next(bank, WriteQuestionYearActivity.class);
		ListView list = (ListView) years.findViewById(R.id.yearlist);
		// The adapter can still be null right after the activity starts, hence the null check; two
		// years are expected, with the newest at index 0.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View y2016 = row(list, 0);
		assertEquals("2016年", ((TextView) y2016.findViewById(R.id.titleText)).getText().toString());
		y2016.performClick();

		WriteQuestionActivity w = next(years, WriteQuestionActivity.class);
		TextView all = (TextView) w.findViewById(R.id.questionAllNum);
		waitFor(() -> all.length() > 0);
		// The counter shows the total after a slash, so "/1" means the 2016 set holds a single
		// task.
		assertEquals("/1", all.getText().toString());
		View task = ((ViewGroup) w.findViewById(R.id.viewPager)).getChildAt(0);
		assertEquals("论证有效性分析", ((TextView) task.findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) task.findViewById(R.id.content)).getText().toString().startsWith("分析下述论证"));
		// The analysis part stays folded until the expand button is tapped.
		task.findViewById(R.id.expand_button).performClick();
		assertEquals(View.VISIBLE, task.findViewById(R.id.expand_layout).getVisibility());
		// 读过的年份变灰
		assertEquals(0xff999999, ((TextView) row(list, 0).findViewById(R.id.titleText)).getCurrentTextColor());
	}

	@Test
	public void savingTheSecondTaskSavesThatTask() throws Exception {
		// 2016 年写作再加一题
		Map<String, Object> second = new HashMap<String, Object>(QuestionActions.questions.get("q7"));
		// The copy keeps every field of q7, so it is listed in the same set; only its new ID tells
		// the two tasks apart.
		second.put("ID", "q70");
		QuestionActions.questions.put("q70", second);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WriteQuestionActivity.class);
		// The extras open the 2016 set directly, without passing through the bank and year
		// screens.
		i.putExtra("cid", "35").putExtra("nid", "2016");
		WriteQuestionActivity w = Robolectric.buildActivity(WriteQuestionActivity.class, i).setup().get();
		waitFor(() -> ((TextView) w.findViewById(R.id.questionAllNum)).getText().toString().equals("/2"));
		w.findViewById(R.id.questions_collect).performClick();
		// The first tap has to save q7, the task on page 0, before the page is changed.
		waitFor(() -> QuestionActions.favs.containsKey("1") && QuestionActions.favs.get("1").contains("q7"));
		((ViewPager) w.findViewById(R.id.viewPager)).setCurrentItem(1);
		w.findViewById(R.id.questions_collect).performClick();
		// On page 1 the same button must save q70 while q7 stays saved, so saving one task does
		// not replace the other.
		waitFor(() -> QuestionActions.favs.get("1").contains("q70"));
		assertTrue(QuestionActions.favs.get("1").contains("q7"));
	}
}
