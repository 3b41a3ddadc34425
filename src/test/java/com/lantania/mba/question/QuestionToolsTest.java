package com.lantania.mba.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.activity.question.QuestionBankActivity;
import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mbabao.R;

import apiserver.QuestionActions;

/** On a question: save and unsave it, report an error, font size (MSDialog). */
public class QuestionToolsTest extends QuizTest {

	/**
	 * Advances the main looper's clock by ms, running the tasks posted for that span, so delayed
	 * toasts get shown.
	 */
	static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void saveReportShareAndFontSize() throws Exception {
		MainActivity main = main();
		grid(main, 1);
		QuestionBankActivity bank = next(main, QuestionBankActivity.class);
		ListView parts = (ListView) bank.findViewById(R.id.complexListView);
		// The part list fills asynchronously; three rows means it has arrived.
		waitFor(() -> parts.getAdapter().getCount() == 3);
		row(parts, 0).performClick();
		QuestionsActivity q = next(bank, QuestionsActivity.class);
		waitFor(() -> ((TextView) q.findViewById(R.id.questionAllNum)).length() > 0);

		// 收藏 q5，再取消
		q.findViewById(R.id.questions_collect).performClick();
		waitFor(() -> QuestionActions.favs.containsKey("1") && QuestionActions.favs.get("1").contains("q5"));
		// The favourite is recorded before the toast is read; advancing 500 ms gives a posted
		// toast time to show.
		idle(500);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The same collect button toggles, so a second click removes q5 again.
		q.findViewById(R.id.questions_collect).performClick();
		waitFor(() -> QuestionActions.favs.get("1").isEmpty());
		idle(500);
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());

		// 报错
		q.findViewById(R.id.questions_setting).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.baocuo).performClick();
		waitFor(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
		// The newest correction is the last entry, and it must name q5, the question on screen.
		assertEquals("q5", QuestionActions.corrections.get(QuestionActions.corrections.size() - 1).get("qid"));

		// 字号：最大
		q.findViewById(R.id.questions_setting).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.share_font).performClick();
		sheet.findViewById(R.id.tv_tag3).performClick();
		idle(10);
		// tv_tag3 must store 4 under detialSize; 2 is only the fallback read when nothing is
		// stored.
		assertEquals(4, PreferenceUtil.getInstance().getInt("detialSize", 2));
		TextView content = (TextView) page(q, 0).findViewById(R.id.questionContent);
		// Converts pixels back to sp with scaledDensity; more than 15 sp means the new size
		// reached page 0, which was already built.
		float sp = content.getTextSize() / q.getResources().getDisplayMetrics().scaledDensity;
		assertTrue("text size " + sp, sp > 15);
	}
}
