/*
 * Hands in quiz papers and checks the score report that follows: the count line, the score trend,
 * the counsellor banner that stores a phone in QuestionActions.contacts, and the wrong-answer
 * review with its answer card. The second test covers CopyOfAchievementActivity in three cases:
 * opened with no extras, left within three seconds, and opened as a history entry by result id.
 * Both tests depend on the server's stored results: the report reads the result the hand-in
 * created.
 */
package com.lantania.mba.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.lantania.mba.activity.question.AchievementActivity;
import com.lantania.mba.activity.question.CopyOfAchievementActivity;
import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mbabao.R;

import apiserver.QuestionActions;

/** 练习成绩: a past paper handed in -> AchievementActivity: trend, counsellor, review. */
public class ScoreReportTest extends QuizTest {

	@Test
	public void reportAfterAPastPaper() throws Exception {
		// 真题集训按年份：2016年英语 (q1 对, q2 错, 翻译 q4)
		QuestionsActivity q = paper("year", "2016", "4");
		// -1 leaves the translation unanswered. The server scores the paper at 2.0.
		handIn(q, 1, 0, -1);
		QuestionActions.Result r = QuestionActions.results.get(0);
		assertEquals("2016年英语真题", r.title);
		assertEquals(2.0, r.score, 0);

		AchievementActivity a = next(q, AchievementActivity.class);
		// The count covers three questions, one of them right.
		assertEquals(" 共3题、答对1题", ((TextView) a.findViewById(R.id.study_count)).getText().toString());
		// 得分趋势来自服务器算的分
		waitFor(() -> a.findViewById(R.id.graphic_layout).getVisibility() == View.VISIBLE);
		assertEquals("得分趋势 （tips:曲线中所示分数不包含翻译及作文分）", ((TextView) a.findViewById(R.id.defen_text)).getText().toString());
		// 33% 推荐学习顾问，留下手机号
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog banner = ShadowDialog.getLatestDialog();
		// The banner shows one of two counsellors. The tid stored with the phone must match the
		// name shown, t1 for 王老师 and t2 otherwise.
		String name = ((TextView) banner.findViewById(R.id.name_text)).getText().toString();
		((EditText) banner.findViewById(R.id.phone_edt)).setText("13912345678");
		banner.findViewById(R.id.lianxi).performClick();
		waitFor(() -> QuestionActions.contacts.size() == 1);
		assertEquals("13912345678", QuestionActions.contacts.get(0).get("phone"));
		assertEquals(name.equals("王老师") ? "t1" : "t2", QuestionActions.contacts.get(0).get("tid"));

		// 查看错题：解析模式，答题卡只列错题
		a.findViewById(R.id.erro_layout).performClick();
		QuestionsActivity review = next(a, QuestionsActivity.class);
		// The review contains only the two wrong or unanswered questions. The first page compares
		// answer C with the chosen A.
		assertEquals("/2", ((TextView) review.findViewById(R.id.questionAllNum)).getText().toString());
		assertTrue(((TextView) page(review, 0).findViewById(R.id.isAnswer)).getText().toString().startsWith("正确答案是C , 你的答案是A。"));
		review.findViewById(R.id.datika).performClick();
		AdapterView<?> cells = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.submitGridView);
		assertEquals(2, cells.getCount());
		// Tapping the second cell of the two-cell card moves the pager to item 1.
		cells.performItemClick(cells.getAdapter().getView(1, null, cells), 1, 1);
		assertEquals(1, ((ViewPager) review.findViewById(R.id.viewPager)).getCurrentItem());
	}

	/** The report's older copy: no answers, a low score left at once, and a past exam from the server. */
	@Test
	public void reportCopyWithNoAnswersLeftAtOnceAndFromHistory() throws Exception {
		// Hands in one right answer out of two, which creates the result used by the history case
		// below.
		handIn(paper("category_item", null, "21"), 1, 0);
		List<String> sent = recordAddresses();
		// 三秒内离开：不再请求学习顾问
		Robolectric.buildActivity(CopyOfAchievementActivity.class).setup().pause().stop().destroy();
		// With no extras the copy shows a 0% rate.
		CopyOfAchievementActivity empty = Robolectric.buildActivity(CopyOfAchievementActivity.class).setup().get();
		assertEquals("0%正确率", text(empty, R.id.right_count));
		// After three seconds its banner appears. Only one counsellor-list request was recorded,
		// so the screen destroyed earlier made none.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, sent.stream().filter(a -> a.contains("mba_counselor_list")).count());

		// 练习历史：答题卡列出每一题
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CopyOfAchievementActivity.class)
				.putExtra("type", "history").putExtra("id", QuestionActions.results.get(0).id);
		// Opened as history by result id, the copy reloads the totals from the server and lists
		// both questions on the card.
		CopyOfAchievementActivity past = Robolectric.buildActivity(CopyOfAchievementActivity.class, i).setup().get();
		waitFor(() -> text(past, R.id.study_count).equals(" 总2题，对1题"));
		GridView grid = (GridView) past.findViewById(R.id.GridView);
		waitFor(() -> grid.getChildCount() == 2);
	}
}
