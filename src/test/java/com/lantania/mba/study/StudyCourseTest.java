/*
 * Walks the study tab's course screens as user 1. It checks what the app writes to the
 * QuestionActions and StudyActions maps: hand-in results, corrections, wrong answers, rates keyed
 * as user/kid, and the start and duration records of study time. course and arithmeticTest are the
 * entry points most tests build on. They return controllers so a test can drive the activity
 * lifecycle, which the timing tests need. Scores, locks and times are read back from those maps,
 * not worked out here.
 */
package com.lantania.mba.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lantania.mba.ServerTest;
import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.question.AchievementActivity;
import com.lantania.mba.activity.study.ChildListActivity;
import com.lantania.mba.activity.study.ChildListItemActivity;
import com.lantania.mba.activity.study.SkillsListActivity;
import com.lantania.mba.activity.study.StudyDetialActivity;
import com.lantania.mba.activity.study.StudyExampleListActivity;
import com.lantania.mba.activity.study.StudyQuestionsActivity;
import com.lantania.mba.activity.study.Study_dingzhiActivity;
import com.lantania.mbabao.R;

import apiserver.QuestionActions;
import apiserver.StudyActions;

/** The study tab's courses: outline, skills and examples, the course test, with the scoring and the time count. */
public class StudyCourseTest extends ServerTest {

	/** MainActivity's study tab, the English side (course 1) when english, then the card titled title. */
	static ActivityController<StudyDetialActivity> course(boolean english, String title) throws Exception {
		// The cards and their progress belong to the logged-in user, so the login comes first.
		logIn("1");
		MainActivity main = main();
		if (english) {
			// The right tab switches to the English cards; without it the mathematics cards are
			// shown.
			main.findViewById(R.id.right_text_layout).performClick();
		}
		return open(main, shows(main, title), StudyDetialActivity.class);
	}

	/** The test of the first mathematics course, its first question shown. */
	static ActivityController<StudyQuestionsActivity> arithmeticTest() throws Exception {
		StudyDetialActivity d = course(false, "算术").get();
		shows(d, "四则运算与方程");
		// layout4 opens the course's test.
		ActivityController<StudyQuestionsActivity> q = open(d, d.findViewById(R.id.layout4), StudyQuestionsActivity.class);
		shows(q.get(), "1 + 2 × 3 = ?");
		return q;
	}

	static QuestionActions.Result lastResult() {
		// The newest hand-in is the last entry, so the list must not be empty.
		return QuestionActions.results.get(QuestionActions.results.size() - 1);
	}

	/** A course card, its summary, its child points and one of them. */
	@Test
	public void courseOutlineAndItsTree() throws Exception {
		StudyDetialActivity d = course(true, "语法基础").get();
		shows(d, "时态、语态与主谓一致");
		assertEquals("子知识点学习", text(d, R.id.text1));
		ChildListActivity list = open(d, d.findViewById(R.id.layout2), ChildListActivity.class).get();
		ChildListItemActivity item = open(list, shows(list, "现在完成时"), ChildListItemActivity.class).get();
		shows(item, "have/has + 过去分词");
	}

	/** Its skills, one opened; its examples, the analysis shown on 查看解析. */
	@Test
	public void skillsAndExamples() throws Exception {
		StudyDetialActivity d = course(true, "语法基础").get();
		shows(d, "时态、语态与主谓一致");
		SkillsListActivity skills = open(d, d.findViewById(R.id.layout3), SkillsListActivity.class).get();
		ChildListItemActivity skill = open(skills, shows(skills, "时态口诀"), ChildListItemActivity.class).get();
		shows(skill, "完成时看 since 和 for");

		StudyExampleListActivity examples = open(d, d.findViewById(R.id.layout5), StudyExampleListActivity.class).get();
		shows(examples, "He has lived here ___ 2010.");
		// The analysis is not on screen until 查看 is tapped; find returns null for text that is not
		// shown.
		assertNull(find(examples.getWindow().getDecorView(), "since 接时间点"));
		shows(examples, "查看").performClick();
		shows(examples, "since 接时间点");
	}

	/** The course test: answer on the pages, hand in on the last one; the server scores it, the result screen shows it. */
	@Test
	public void courseTestScoredByTheServer() throws Exception {
		StudyQuestionsActivity q = arithmeticTest().get();
		// Option 1 is right for both questions (see the full-marks test), so 1 then 0 gives 1
		// right out of 2, which is 50%.
		choose(q, 1);
		shows(q, "x + 3 = 5");
		choose(q, 0);
		q.findViewById(R.id.submitText).performClick();

		AchievementActivity result = nextController(q, AchievementActivity.class).get();
		assertEquals(" 共2题、答对1题", text(result, R.id.study_count));
		assertEquals("50%", text(result, R.id.right_count));
		QuestionActions.Result r = lastResult();
		assertEquals("k3", r.kid);
		assertEquals(1, r.right);
		// The rate is stored as a whole percent under "1/k3", that is, user/kid.
		assertEquals(50, (int) StudyActions.rates.get("1/k3"));
	}

	/** 报错 in the share dialog, and the draft pad, as in the exam. */
	@Test
	public void errorReportAndDraftPad() throws Exception {
		StudyQuestionsActivity q = arithmeticTest().get();
		q.findViewById(R.id.questions_setting).performClick();
		// 报错 sits in the dialog opened by the settings button; the report is for the question on
		// screen, q5.
		ShadowDialog.getLatestDialog().findViewById(R.id.baocuo).performClick();
		waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("q5", QuestionActions.corrections.get(0).get("qid"));

		q.findViewById(R.id.questions_draft).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Declared in the manifest, opened by nothing: it shows its screen. */
	@Test
	public void planScreenShows() throws Exception {
		Study_dingzhiActivity plan = Robolectric.buildActivity(Study_dingzhiActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), Study_dingzhiActivity.class)).setup().get();
		shows(plan, "计划订制");
	}

	/** A card opens once the one before it is passed in full; the server keeps the best rate, so a worse retake locks nothing again. */
	@Test
	public void fullMarksUnlockTheNextCardAndTheBestRateStays() throws Exception {
		logIn("1");
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mc.get();
		tap(main, "形式逻辑");
		// A card stays locked until the one before it is fully passed, so the tap only shows a
		// toast and starts nothing.
		assertEquals("请先解锁前一个知识点", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		StudyDetialActivity d = open(main, shows(main, "算术"), StudyDetialActivity.class).get();
		shows(d, "四则运算与方程");
		// The first run picks option 1 twice and scores 100%; the retake picks option 0 and scores
		// 0%. The stored rate stays 100 after both, because the best rate is kept.
		for (int option : new int[] { 1, 0 }) {
			StudyQuestionsActivity q = open(d, d.findViewById(R.id.layout4), StudyQuestionsActivity.class).get();
			shows(q, "1 + 2 × 3 = ?");
			choose(q, option);
			choose(q, option);
			q.findViewById(R.id.submitText).performClick();
			AchievementActivity result = nextController(q, AchievementActivity.class).get();
			assertEquals(option == 1 ? "100%" : "0%", text(result, R.id.right_count));
			assertEquals(100, (int) StudyActions.rates.get("1/k3"));
		}

		// After the lifecycle round trip the tap is repeated inside waitFor until the unlocked
		// card starts an activity.
		mc.pause().stop().restart().start().resume();
		waitFor(() -> {
			click(find(main.getWindow().getDecorView(), "形式逻辑"));
			return shadowOf(main).getNextStartedActivity() != null;
		});
	}

	/** Handing in from the answer card with a question left asks first; the server counts the blank as neither right nor wrong. */
	@Test
	public void aBlankQuestionAsksFirstAndIsNotCountedWrong() throws Exception {
		StudyQuestionsActivity q = arithmeticTest().get();
		choose(q, 0);
		shows(q, "x + 3 = 5");
		// The second question is left blank, so handing in from the answer card (datika) asks for
		// confirmation first.
		q.findViewById(R.id.datika).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submitText).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你还有题目未做完,确定要交卷吗", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		AchievementActivity result = nextController(q, AchievementActivity.class).get();
		assertEquals(" 共2题、答对0题", text(result, R.id.study_count));
		QuestionActions.Result r = lastResult();
		// The two questions are sent with is_right -1 and 0. Only q5, the first one and answered
		// wrongly, enters user 1's error set, so the blank is not counted as wrong.
		assertEquals("-1", r.test_results.get(0).is_right);
		assertEquals("0", r.test_results.get(1).is_right);
		assertEquals("[q5]", QuestionActions.errors.get("1").keySet().toString());
		// No answer was right, so the rate is 0.
		assertEquals(0, (int) StudyActions.rates.get("1/k3"));
	}

	/** Each question's time runs on the chronometer only while its page is on screen; the result and the review show it. */
	@Test
	public void questionTimeCountsOnlyWhileOnScreen() throws Exception {
		ActivityController<StudyQuestionsActivity> qc = arithmeticTest();
		StudyQuestionsActivity q = qc.get();
		// Robolectric never tells the window it is shown; the chronometer ticks only when it is
		q.findViewById(R.id.questions_chronometer).dispatchWindowVisibilityChanged(View.VISIBLE);
		// Only the 5.5 and 2.5 seconds spent resumed fit the 7 seconds checked below; the 60
		// seconds while paused must not count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		qc.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		qc.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		choose(q, 0);
		choose(q, 1);
		q.findViewById(R.id.submitText).performClick();

		AchievementActivity result = nextController(q, AchievementActivity.class).get();
		assertEquals("用时：00:07", text(result, R.id.fenxi_conetnt));
		assertEquals(7, lastResult().test_results.get(0).time_used);
		// The second question, answered straight away, still records 1 second.
		assertEquals(1, lastResult().test_results.get(1).time_used);
		StudyQuestionsActivity review = open(result, result.findViewById(R.id.erro_layout), StudyQuestionsActivity.class).get();
		// The review shows the first question's own time in its explanation.
		shows(review, "正确答案是B , 你的答案是A。作答用时7秒。");
	}

	/** In the review a question's knowledge tag leads back to the outline: a child point opens among its siblings, itself shown. */
	@Test
	public void theReviewLeadsToTheKnowledgeAQuestionRestsOn() throws Exception {
		StudyDetialActivity d = course(true, "语法基础").get();
		shows(d, "时态、语态与主谓一致");
		StudyQuestionsActivity q = open(d, d.findViewById(R.id.layout4), StudyQuestionsActivity.class).get();
		shows(q, "How does Tom feel now?");
		choose(q, 2);
		choose(q, 0);
		q.findViewById(R.id.submitText).performClick();
		AchievementActivity result = nextController(q, AchievementActivity.class).get();
		StudyQuestionsActivity review = open(result, result.findViewById(R.id.all_layout), StudyQuestionsActivity.class).get();
		// Tapping the knowledge tag opens the list of child points, which then goes on to open the
		// tagged point itself.
		ChildListActivity list = open(review, shows(review, "主谓一致"), ChildListActivity.class).get();
		shows(nextController(list, ChildListItemActivity.class).get(), "谓语动词在人称和数上与主语保持一致");
	}

	/** The time on a course adds up on the server across its screens. */
	@Test
	public void studyTimeAddsUpAcrossTheCourseScreens() throws Exception {
		ActivityController<StudyDetialActivity> dc = course(true, "语法基础");
		StudyDetialActivity d = dc.get();
		shows(d, "时态、语态与主谓一致");
		// Opening the course records a start under "1/k1". Pausing closes it, and the next screen
		// of the same course opens a new one.
		waitFor(() -> StudyActions.starts.containsKey("1/k1"));
		// Each sleep makes a visit last at least one second, so the two visits add up to 2 or
		// more.
		Thread.sleep(1000);
		dc.pause();
		waitFor(() -> !StudyActions.starts.containsKey("1/k1"));
		ActivityController<ChildListActivity> lc = open(d, d.findViewById(R.id.layout2), ChildListActivity.class);
		waitFor(() -> StudyActions.starts.containsKey("1/k1"));
		Thread.sleep(1000);
		lc.pause();
		waitFor(() -> StudyActions.durations.getOrDefault("1/k1", 0L) >= 2);
	}

	/** No network at hand-in: 提交失败, the answers stay, and the next hand-in goes through. */
	@Test
	public void aFailedHandInCanBeSentAgain() throws Exception {
		StudyQuestionsActivity q = arithmeticTest().get();
		choose(q, 1);
		choose(q, 1);
		ConnectivityManager cm = (ConnectivityManager) q.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		q.findViewById(R.id.submitText).performClick();
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		// Nothing reached the server, and the screen keeps the answers so they can be sent again.
		assertTrue(QuestionActions.results.isEmpty());

		shadowOf(cm).setActiveNetworkInfo(network);
		q.findViewById(R.id.submitText).performClick();
		nextController(q, AchievementActivity.class);
		// The second hand-in sends the earlier answers, both of them right.
		assertEquals(2, lastResult().right);
	}
}
