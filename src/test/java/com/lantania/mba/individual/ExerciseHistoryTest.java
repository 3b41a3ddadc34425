/*
 * Hands in two category exams through the quiz helpers, then walks from the mine tab to the
 * exercise history. It opens the older exam's report and its full review, and checks the list
 * text, the score, the time and the per-question analysis against what the server graded. Each
 * screen is taken from the one started before it, so the steps must run in this order.
 */
package com.lantania.mba.individual;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.individual.ExerciseListActivity;
import com.lantania.mba.activity.question.AchievementActivity;
import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mba.question.QuizTest;
import com.lantania.mbabao.R;

/** 练习历史: mine tab -> ExerciseListActivity -> AchievementActivity for one exam, as the server graded it. */
public class ExerciseHistoryTest extends QuizTest {

	@Test
	public void openAPastExam() throws Exception {
		// Reading exam, answered with option index 1 then 0, gets one right of two, which the
		// report later shows as 50%.
		handIn(paper("category_item", null, "21"), 1, 0);
		// The math exam is handed in second and both answers are right; being the newer one, it
		// heads the history list.
		handIn(paper("category_item", null, "31"), 1, 1);

		MainActivity main = main();
		mineTab(main);
		main.findViewById(R.id.layout7).performClick();
		ExerciseListActivity history = next(main, ExerciseListActivity.class);
		ListView list = (ListView) history.findViewById(R.id.listView);
		// The adapter count includes header and footer views, so real rows exist only once the
		// count exceeds them.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// 最近的在前
		View last = row(list, 0), first = row(list, 1);
		assertEquals("数学专项练习", ((TextView) last.findViewById(R.id.title)).getText().toString());
		assertEquals("共2题，答对2题", ((TextView) last.findViewById(R.id.rightNum)).getText().toString());
		assertEquals("阅读理解专项练习", ((TextView) first.findViewById(R.id.title)).getText().toString());
		first.performClick();

		AchievementActivity report = next(history, AchievementActivity.class);
		TextView count = (TextView) report.findViewById(R.id.study_count);
		// The report fills in asynchronously, so the test waits for it; the leading space is part
		// of the text the screen sets.
		waitFor(() -> count.getText().toString().equals(" 共2题、答对1题"));
		assertEquals("50%", ((TextView) report.findViewById(R.id.right_count)).getText().toString());
		// Two questions at one second each add up to 00:02.
		assertEquals("用时：00:02", ((TextView) report.findViewById(R.id.fenxi_conetnt)).getText().toString());
		// 全部解析
		report.findViewById(R.id.all_layout).performClick();
		QuestionsActivity review = next(report, QuestionsActivity.class);
		// Page index 1 is the second question, answered A (option index 0) where C was correct.
		assertEquals("正确答案是C , 你的答案是A。作答用时1秒。", ((TextView) page(review, 1).findViewById(R.id.isAnswer)).getText().toString());
		((ViewPager) review.findViewById(R.id.viewPager)).setCurrentItem(2);
		// With two questions, page index 2 is the closing page after the last one.
		assertEquals("本次练习已全部浏览", ((TextView) page(review, 2).findViewById(R.id.text)).getText().toString());
	}
}
