/*
 * Base for these quiz tests: logs seed user "1" in before each test. paper() opens a
 * QuestionsActivity with the extras the bank uses and waits until it shows a question count.
 * handIn() answers or skips each question in order, submits, confirms if asked and waits for the
 * activity to finish.
 */
package com.lantania.mba.question;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.lantania.mba.ServerTest;
import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mbabao.R;

/** Logged in as seed user 1 with no exam taken; helpers that walk the question screens as a user does. */
public abstract class QuizTest extends ServerTest {

	@Before
	public void logInSeedUser() {
		logIn("1");
	}

	/** QuestionsActivity opened as QuestionBankActivity opens it, e.g. paper("category_item", null, "21"). */
	public static QuestionsActivity paper(String type, String yid, String cid) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), QuestionsActivity.class);
		i.putExtra("type", type).putExtra("yid", yid).putExtra("cid", cid);
		// setup() takes the activity through create, start and resume, so its views exist before
		// the wait.
		QuestionsActivity q = Robolectric.buildActivity(QuestionsActivity.class, i).setup().get();
		waitFor(() -> ((TextView) q.findViewById(R.id.questionAllNum)).length() > 0);
		return q;
	}

	/** Answers question i with option picks[i] (-1 leaves it), then hands the paper in. */
	public static void handIn(QuestionsActivity q, int... picks) throws Exception {
		for (int i = 0; i < picks.length; i++) {
			// A skip only moves the pager one page on, matching the advance a pick makes, so later
			// indices still line up with their pages.
			if (picks[i] < 0) {
				((ViewPager) q.findViewById(R.id.viewPager)).setCurrentItem(i + 1);
			} else {
				pick(q, i, picks[i]);
			}
		}
		// The submit button is on the page right after the last question, index picks.length, so
		// picks must cover every question of the sheet.
		page(q, picks.length).findViewById(R.id.submitText).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm appears when questions are left blank; the latest alert may be an older,
		// dismissed one, hence the isShowing check.
		if (confirm != null && confirm.isShowing()) {
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		waitFor(() -> q.isFinishing());
	}
}
