/*
 * Covers the guards the quiz screens rely on: login for favourites, a network check before an
 * exam, retry after a failed fetch or hand-in, and the phone check on the counsellor form. Failed
 * requests are made by pointing the http.proxyPort system property at a port that was just freed,
 * and the saved value is restored afterwards. The tests assert that the app keeps its answers and
 * state, and that nothing reaches the QuestionActions records until a request succeeds.
 */
package com.lantania.mba.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.question.ExaminationActivity;
import com.lantania.mba.activity.question.AchievementActivity;
import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.dialog.BannerDialog;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mbabao.R;

import apiserver.QuestionActions;

/** The checks the jobs rest on: login, connection, failed requests, the counsellor form. */
public class ChecksTest extends QuizTest {

	@Test
	public void loggedOutUsersAreSentToLogin() throws Exception {
		// Logs out first, so collecting a question opens the login page instead of storing a
		// favourite.
		PreferenceUtil.getInstance().removeLogin();
		QuestionsActivity q = paper("category_item", null, "21");
		q.findViewById(R.id.questions_collect).performClick();
		assertEquals(Login_Page.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
		assertTrue(QuestionActions.favs.isEmpty());
	}

	@Test
	public void noConnectionNoExam() throws Exception {
		MainActivity main = main();
		grid(main, 0);
		ExaminationActivity exam = next(main, ExaminationActivity.class);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, submitting shows 请检查网络 and starts no activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		exam.findViewById(R.id.footerSubmitText).performClick();
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(exam).getNextStartedActivity());
	}

	/**
	 * Binds port 0 so the system picks a free port, reads its number and closes the socket on
	 * return. Connections to that port then find nothing listening.
	 */
	static String deadPort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return String.valueOf(s.getLocalPort());
		}
	}

	/**
	 * Hands in the paper: it opens the answer card, presses its submit text and confirms with the
	 * alert's positive button.
	 */
	static void handInFromTheCard(QuestionsActivity q) {
		q.findViewById(R.id.datika).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submitText).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void failedRequestsOfferARetryAndKeepTheAnswers() throws Exception {
		// Keeps the current proxy port, so it can be restored after each forced failure.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", deadPort());
		MainActivity main = main();
		grid(main, 0);
		ExaminationActivity exam = next(main, ExaminationActivity.class);
		exam.findViewById(R.id.footerSubmitText).performClick();
		QuestionsActivity q = next(exam, QuestionsActivity.class);
		// With the dead port the question fetch fails and 获取数据失败 is shown.
		waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		System.setProperty("http.proxyPort", port);
		// Once the port is restored, the refresh text fetches again and the question count fills
		// in.
		q.findViewById(R.id.shuaxin_text).performClick();
		waitFor(() -> ((TextView) q.findViewById(R.id.questionAllNum)).length() > 0);

		// 交卷失败：留在答题页，答案还在，可以再交
		pick(q, 0, 1);
		// The answer is picked before the port is broken again, so only the hand-in request fails.
		System.setProperty("http.proxyPort", deadPort());
		handInFromTheCard(q);
		waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed hand-in keeps the question screen open, and the second hand-in still carries
		// the first answer.
		assertFalse(q.isFinishing());
		System.setProperty("http.proxyPort", port);
		handInFromTheCard(q);
		waitFor(() -> q.isFinishing());
		// The first stored result's first answer counts as right, which shows the answer picked
		// before the failure was sent.
		assertEquals("1", QuestionActions.results.get(0).test_results.get(0).is_right);
	}

	@Test
	public void theCounsellorFormChecksThePhone() throws Exception {
		QuestionsActivity q = paper("category_item", null, "21");
		// Handing in opens AchievementActivity. The test waits for the counsellor banner.
		handIn(q, 0, 0);
		next(q, AchievementActivity.class);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof BannerDialog);
		Dialog banner = ShadowDialog.getLatestDialog();
		banner.findViewById(R.id.lianxi).performClick();
		// An empty phone is refused first. Then the 10-digit "1391234567" fails the format check.
		assertEquals("请输入手机号!", ShadowToast.getTextOfLatestToast());
		((EditText) banner.findViewById(R.id.phone_edt)).setText("1391234567");
		banner.findViewById(R.id.lianxi).performClick();
		assertEquals("手机号输入有误!", ShadowToast.getTextOfLatestToast());
		// After both refusals the banner stays open and no contact is stored.
		assertTrue(banner.isShowing());
		assertTrue(QuestionActions.contacts.isEmpty());
	}

	@Test
	public void aKnowledgePointTestInTheQuestionScreenIsHandedIn() throws Exception {
		// A knowledge test is opened directly with type "knowledge_tests" and kid "k3". Its paper
		// has two questions.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QuestionsActivity.class)
				.putExtra("type", "knowledge_tests").putExtra("kid", "k3");
		QuestionsActivity q = Robolectric.buildActivity(QuestionsActivity.class, i).setup().get();
		waitFor(() -> text(q, R.id.questionAllNum).equals("/2"));
		handIn(q, 1, 0);
		// One of two answers is right, and the stored result's type is "3".
		assertEquals(" 共2题、答对1题", text(next(q, AchievementActivity.class), R.id.study_count));
		assertEquals("3", QuestionActions.results.get(0).type);
	}
}
