package com.lantania.mba.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.lantania.mba.activity.question.AchievementActivity;
import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mba.dialog.BannerDialog;
import com.lantania.mba.dialog.PingGuDialog;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mbabao.R;

import apiserver.QuestionActions;

/** Scoring: the server's grading of a hand-in, the app's verdicts, and what the report makes of a share. */
public class ScoringTest extends QuizTest {

	static String post(String testResults) throws Exception {
		HttpParameters hp = new HttpParameters();
		hp.add("action", "sub_test_results");
		hp.add("uid", "1");
		hp.addHeader("test_results", testResults);
		return call(HttpManager.HttpType.POST, hp);
	}

	@Test
	public void theServerGradesAgainstTheStoredAnswers() throws Exception {
		// b 不分大小写算对；写作题、空答不算对错；不存在的题丢掉
		String r = post("{\"test_results\":[{\"qID\":\"q1\",\"select_option\":\"b\",\"time_used\":3},{\"qID\":\"q2\",\"select_option\":\"\",\"time_used\":1},"
				+ "{\"qID\":\"q7\",\"select_option\":\"A\",\"time_used\":1},{\"qID\":\"q9\",\"select_option\":\"A\",\"time_used\":1},"
				+ "{\"qID\":\"q3\",\"select_option\":\"C\",\"time_used\":2}],\"type\":\"3\"}");
		assertTrue(r, r.contains("\"answer_num\":\"4\",\"right_num\":\"1\",\"q_sum_fraction\":\"2.0\""));
		assertEquals("[q3]", QuestionActions.errors.get("1").keySet().toString());
		assertEquals("[q1, q3]", QuestionActions.tested.get("1").toString());
		assertTrue(post("{\"test_results\":").contains("\"isError\":\"1\""));
		assertEquals(1, QuestionActions.results.size());
	}

	@Test
	public void theReportsWordsAndCounsellorFollowTheShare() throws Exception {
		QuestionsActivity all = paper("category_item", null, "31");
		handIn(all, 1, 1);
		AchievementActivity top = next(all, AchievementActivity.class);
		assertEquals("学神君，请接收小宝的膝盖！", ((TextView) top.findViewById(R.id.fenxi_conetnt1)).getText().toString());
		assertEquals(View.GONE, top.findViewById(R.id.erro_layout).getVisibility());

		QuestionsActivity none = paper("category_item", null, "21");
		handIn(none, 0, 0);
		AchievementActivity low = next(none, AchievementActivity.class);
		assertEquals("小宝猜您没有好好答题，要不要再测一遍？", ((TextView) low.findViewById(R.id.fenxi_conetnt1)).getText().toString());
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BannerDialog);
		int banners = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			banners += d instanceof BannerDialog ? 1 : 0;
		}
		assertEquals(1, banners);
	}

	@Test
	public void aTestPaperGetsAnAssessment() throws Exception {
		// 免费试卷 tp1：q5、q6 全对
		QuestionsActivity q = paper("test_paper_questions", "tp1", null);
		handIn(q, 1, 0);
		assertEquals("模拟试卷（免费体验）", QuestionActions.results.get(0).title);
		next(q, AchievementActivity.class);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof PingGuDialog);
		assertEquals("强", ((TextView) d.findViewById(R.id.zi_text)).getText().toString());
		assertEquals("优", ((TextView) d.findViewById(R.id.time_text)).getText().toString());
	}
}
