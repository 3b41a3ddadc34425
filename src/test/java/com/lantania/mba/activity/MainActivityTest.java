/*
 * Drives MainActivity against the seeded server. One test walks the study tab's grid, tip, course
 * cards and column switch, opens the question bank, then checks the mine tab's logged-out state
 * and font dialog. The other logs in through Login_Page and checks that the restarted screen shows
 * the user and unlocks the first course.
 */
package com.lantania.mba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.lantania.mba.ServerTest;
import com.lantania.mba.activity.question.QuestionBankActivity;
import com.lantania.mba.base.Login_Page;
import com.lantania.mba.dialog.MSFontDialog;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mbabao.R;

/** The start: MainActivity on the study tab (grid, tips and course cards from the server), then the mine tab. */
public class MainActivityTest extends ServerTest {

	@Test
	public void studyTabShowsGridTipsAndCoursesThenTheMineTab() throws Exception {
		MainActivity main = main();
		GridView grid = (GridView) main.findViewById(R.id.Horizontal_list);
		assertEquals(9, grid.getAdapter().getCount());
		assertEquals("真题集训", grid.getAdapter().getItem(1));
		// The day counter must be digits followed by 天.
		assertTrue(((TextView) main.findViewById(R.id.daytext)).getText().toString().matches("\\d+天"));

		TextView tip = (TextView) main.findViewById(R.id.flag_text);
		ViewPager cards = (ViewPager) main.findViewById(R.id.Gallery);
		waitFor(() -> tip.getText().length() > 0 && cards.getAdapter().getCount() > 0);
		// (?s) lets .+ cross line breaks in the tip.
		assertTrue(tip.getText().toString().matches("(?s)小贴士： .+阶段.+"));
		// 左边一栏是 course=2 的课程，未登录时都是“尚未开始”
		assertEquals(2, cards.getAdapter().getCount());
		View card = cards.getChildAt(0);
		assertEquals("算术", text(card, R.id.title));
		assertEquals(View.VISIBLE, card.findViewById(R.id.layout2).getVisibility());
		main.findViewById(R.id.right_text_layout).performClick();
		// 右边一栏的课程是另一个请求(1074)的答复
		waitFor(() -> cards.getChildAt(0) != null && "语法基础".equals(text(cards.getChildAt(0), R.id.title)));

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// Grid entry 1 must start the question bank; next also checks the started class.
		next(main, QuestionBankActivity.class);

		View mine = mineTab(main);
		assertEquals(View.VISIBLE, mine.getVisibility());
		assertEquals("点击此处登录账号", text(mine, R.id.name_text));
		assertEquals("标准", text(mine, R.id.ziti_text1));
		mine.findViewById(R.id.layout11).performClick();
		// The dialog is checked without waiting, so it must show synchronously on the click.
		assertTrue(ShadowDialog.getLatestDialog() instanceof MSFontDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loggedOutEntryOpensLoginPageAndTheLoginLands() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// Entry 0 while logged out must start Login_Page.
		grid(main, 0);
		Login_Page login = next(main, Login_Page.class);
		type(login, R.id.login_page_name, "xiaoming");
		type(login, R.id.login_page_passwd, "123456");
		login.findViewById(R.id.login_page_button).performClick();
		// Login_Page finishing signals that the server answered and the preferences were saved.
		waitFor(login::isFinishing);
		assertEquals("1", PreferenceUtil.getInstance().getString("user_id", ""));
		assertEquals("小明", PreferenceUtil.getInstance().getString("user_name", ""));

		// Cycling the lifecycle lets MainActivity pick up the saved login before the mine tab is
		// checked.
		controller.pause().stop().restart().start().resume();
		assertEquals("小明", text(mineTab(main), R.id.name_text));
		// 登录后第一个课程解锁
		ViewPager cards = (ViewPager) main.findViewById(R.id.Gallery);
		// The cards reload asynchronously, so the wait polls until the first card's layout2 turns
		// INVISIBLE.
		waitFor(() -> cards.getChildCount() > 0 && cards.getChildAt(0).findViewById(R.id.layout2).getVisibility() == View.INVISIBLE);
	}
}
