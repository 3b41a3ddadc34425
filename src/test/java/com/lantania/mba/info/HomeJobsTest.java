/*
 * Checks the study tab's stage tip, its popup and the stage timeline. The current stage is worked
 * out from the device clock the same way the screen does, and the test checks that the tip, the
 * popup and the timeline's colours agree with it.
 */
package com.lantania.mba.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;

import com.lantania.mba.activity.JieduanActivity;
import com.lantania.mba.activity.MainActivity;
import com.lantania.mbabao.R;

/** The study tab's stage tip and the stage timeline. */
public class HomeJobsTest extends ScreenTest {

	@Test
	public void theStageTipAndTheTimeline() throws Exception {
		MainActivity main = main();
		String[] stages = { "择校阶段", "基础阶段", "强化阶段", "报名阶段", "冲刺阶段" };
		int m = Calendar.getInstance().get(Calendar.MONTH) + 1;
		// Calendar.MONTH counts from 0, so m is 1 to 12; for August m is 8, not below 9, so now is
		// 2, the intensive stage.
		int now = m < 3 ? 0 : m < 7 ? 1 : m < 9 ? 2 : m < 11 ? 3 : 4;
		// The tip appears after loading, hence the wait; it starts with the current stage's name.
		waitFor(() -> text(main, R.id.flag_text).startsWith("小贴士： " + stages[now]));

		main.findViewById(R.id.flag_layout).performClick();
		View tip = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(stages[now], ((TextView) tip.findViewById(R.id.jieduan_text)).getText().toString());

		main.findViewById(R.id.daytext_layout).performClick();
		JieduanActivity timeline = next(main, JieduanActivity.class);
		shows(timeline, "择校阶段");
		ListView list = (ListView) timeline.findViewById(R.id.listView);
		assertEquals(5, list.getAdapter().getCount());
		// 已到的阶段标白，之后的标绿
		for (int i = 0; i < 5; i++) {
			// getView with no recycled view builds every row fresh, so all five are checked, not
			// only those on screen.
			TextView stage = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.jieduan_text);
			assertEquals(stages[i], stage.getText().toString());
			// Stages up to and including the current one are white; later ones are green.
			assertEquals(i <= now ? Color.WHITE : Color.parseColor("#2EDE9C"), stage.getCurrentTextColor());
		}
		// The sign-up stage (index 3) is the row that shows a second date.
		TextView signUp = (TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.snode_date2);
		assertEquals(View.VISIBLE, signUp.getVisibility());
		assertEquals("11月\n现场确认", signUp.getText().toString());
	}
}
