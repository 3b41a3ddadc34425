/*
 * Hands in two two-question sheets, one all right and one all wrong, and checks the report's
 * verdict line for each. The full score also hides the wrong-answer entry. Counting banners across
 * both reports shows that only the low score gets one, and only once.
 */
package com.lantania.mba.question;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.lantania.mba.activity.question.AchievementActivity;
import com.lantania.mba.activity.question.QuestionsActivity;
import com.lantania.mba.dialog.BannerDialog;
import com.lantania.mbabao.R;

/** Scoring: the report's verdicts, and what the report makes of a share. */
public class ScoringTest extends QuizTest {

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
		// getShownDialogs covers every dialog shown during the test, both reports included, so a
		// count of 1 means the full-score report showed none.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			banners += d instanceof BannerDialog ? 1 : 0;
		}
		assertEquals(1, banners);
	}
}
