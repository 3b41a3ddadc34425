/*
 * Saves two questions for user 1 on the server, then walks from the mine tab through the
 * saved-items hub and the saved-questions screen into a category, a year and the question pager.
 * It then unsaves the question from the pager. The test resumes the year screen and the category
 * screen in turn to check that both drop the question. The list views are kept from before the
 * unsave, so the same adapters are checked after each reload.
 */
package com.lantania.mba.individual;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;

import org.junit.Test;

import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.individual.AllCollectActivity;
import com.lantania.mba.activity.individual.ErrorQuestionsYearActivity;
import com.lantania.mba.activity.individual.QuestionsCollectActivity;
import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mba.question.QuizTest;
import com.lantania.mbabao.R;

import apiserver.QuestionActions;

/** 题目收藏: mine tab -> AllCollectActivity -> QuestionsCollectActivity -> years -> the saved questions; unsave. */
public class SavedQuestionsTest extends QuizTest {

	@Test
	public void browseAndUnsaveASavedQuestion() throws Exception {
		// q5 is a math question and q1 an English one, so each section of the saved-questions
		// screen gets one row.
		QuestionActions.favs.put("1", new LinkedHashSet<String>(Arrays.asList("q1", "q5")));
		MainActivity main = main();
		mineTab(main);
		main.findViewById(R.id.layout6).performClick();
		AllCollectActivity all = next(main, AllCollectActivity.class);
		all.findViewById(R.id.layout2).performClick();
		QuestionsCollectActivity saved = next(all, QuestionsCollectActivity.class);
		ListView zh = (ListView) saved.findViewById(R.id.complexListView);
		// Waits for the complex (math) section to load its single row; the English list has loaded
		// by then too.
		waitFor(() -> zh.getAdapter().getCount() == 1);
		assertEquals(1, ((ListView) saved.findViewById(R.id.englishListView)).getAdapter().getCount());
		View math = row(zh, 0);
		// Only q5 is saved under math, hence one question.
		assertEquals("(1题)", ((TextView) math.findViewById(R.id.numText)).getText().toString());
		math.performClick();

		ErrorQuestionsYearActivity years = next(saved, ErrorQuestionsYearActivity.class);
		ListView list = (ListView) years.findViewById(R.id.yearlist);
		// q5 is from 2016, the only year listed.
		assertEquals("2016年", ((TextView) row(list, 0).findViewById(R.id.titleText)).getText().toString());
		row(list, 0).performClick();
		QuestionsActivity q = next(years, QuestionsActivity.class);
		waitFor(() -> ((TextView) q.findViewById(R.id.questionAllNum)).length() > 0);
		// The total after the slash is the one saved question in this year.
		assertEquals("/1", ((TextView) q.findViewById(R.id.questionAllNum)).getText().toString());
		// The star starts filled because the question is saved.
		assertEquals(R.drawable.shoucang_selected, shadowOf(((android.widget.ImageView) q.findViewById(R.id.questions_collect)).getDrawable()).getCreatedFromResId());
		// Page index 1 is the closing page after the single question.
		assertEquals("本组收藏已全部浏览", ((TextView) page(q, 1).findViewById(R.id.text)).getText().toString());

		// 取消收藏，回到年份和分类，它就不在了
		q.findViewById(R.id.questions_collect).performClick();
		// The unsave reaches the server asynchronously; the test waits until only q1 is left.
		waitFor(() -> QuestionActions.favs.get("1").equals(Collections.singleton("q1")));
		// The test relies on the year screen reloading its list when it is resumed; pausing first
		// makes the resume a real lifecycle step.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(years);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(years);
		waitFor(() -> list.getAdapter().getCount() == 0);
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(saved);
		// The category screen is resumed the same way, so it reloads and finds no math rows left.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(saved);
		waitFor(() -> zh.getAdapter().getCount() == 0);
		// With no math rows left, the whole math section is hidden.
		assertEquals(View.GONE, saved.findViewById(R.id.zh_layout).getVisibility());
	}
}
