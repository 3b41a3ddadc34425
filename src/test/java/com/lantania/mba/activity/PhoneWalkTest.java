/*
 * Walks a phone-sized screen with Robolectric's native graphics by sending real down and up touch
 * events to the window, not by calling performClick. Every screen reached is checked by controls,
 * which walks the view tree and hands each shown, clickable view with a listener to control.
 * control asserts the view's size and position and hit-tests its centre with hit. touch runs the
 * same checks on its target before dispatching, and opened reads the Intent that the touch started
 * and builds that Activity. Each new screen's checks can therefore only begin once the previous
 * touch has been processed.
 */
package com.lantania.mba.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.lantania.mba.ServerTest;
import com.lantania.mba.base.Login_Page;
import com.lantania.mbabao.R;

/**
 * The walk from the start on a phone of 360 by 740 dp, drawn with native graphics, by touches at the centre of each control:
 * sign-in, the study tab's entries, a list and its row, the mine tab, settings and a dialog.
 * On every screen each shown control has a size, lies in its window and takes a touch at its centre.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneWalkTest extends ServerTest {

	@Test
	public void everyControlOnTheWayFromTheStartHasRoomAndTakesATouch() throws Exception {
		MainActivity main = main();
		GridView grid = (GridView) main.findViewById(R.id.Horizontal_list);
		// Waits until the grid has laid out all nine entries, because getChildAt(0) to
		// getChildAt(8) below depend on every child existing.
		waitFor(() -> grid.getChildCount() == 9);
		controls(main.getWindow().getDecorView());

		// 未登录时第一项打开登录页，注册页从它的右上角打开
		Login_Page login = (Login_Page) opened(main, grid.getChildAt(0));
		controls(login.getWindow().getDecorView());
		Activity register = opened(login, login.findViewById(R.id.header_button_right));
		controls(register.getWindow().getDecorView());
		register.finish();
		type(login, R.id.login_page_name, "xiaoming");
		type(login, R.id.login_page_passwd, "123456");
		touch(login.findViewById(R.id.login_page_button));
		// The login page finishing is what signals a successful sign-in, and the grid taps that
		// follow rely on the user being logged in.
		waitFor(login::isFinishing);

		// 登录后学习页的九个入口，各等到它的内容到了
		String[] shown = { "开始答题", "阅读理解", "MBA英语需掌握", "模拟试卷（免费体验）", "排列组合题总是算重复", "北京示例大学",
				"北京示例大学2017年MBA招生简章", "MBA是什么？", "报考流程一览" };
		Activity[] screens = new Activity[shown.length];
		// The shown array follows the grid order, so entry i must show shown[i] once its screen is
		// built.
		for (int i = 0; i < shown.length; i++) {
			screens[i] = opened(main, grid.getChildAt(i));
			shows(screens[i], shown[i]);
			controls(screens[i].getWindow().getDecorView());
		}
		// Index 4 is the entry whose screen lists the row titled by shown[4], which is then opened
		// for its detail.
		Activity answers = screens[4];
		Activity detail = opened(answers, find(answers.getWindow().getDecorView(), "排列组合题总是算重复"));
		shows(detail, "比如5人排成一排");
		controls(detail.getWindow().getDecorView());

		touch(main.findViewById(R.id.mian_layout2).findViewById(R.id.layout2));
		controls(main.getWindow().getDecorView());
		controls(opened(main, main.findViewById(R.id.mine_setting)).getWindow().getDecorView());
		// The dialog is read from ShadowDialog as the most recent one, so no other dialog may open
		// between this touch and that read.
		touch(main.findViewById(R.id.layout11));
		Dialog font = ShadowDialog.getLatestDialog();
		assertTrue(font.isShowing());
		controls(font.getWindow().getDecorView());
	}

	/** Touches v and builds the screen it starts. */
	private static Activity opened(Activity from, View v) throws Exception {
		touch(v);
		// The one-element array lets the lambda store the Intent that waitFor polled for, and the
		// loop ends only once some Activity has been started from the given screen.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, next[0]).setup().get();
	}

	/** A finger down and up at the centre of v, sent to its window as the screen sends it. */
	private static void touch(View v) {
		// The checks run first, so a hidden, zero-sized or covered view fails with its name before
		// any event is sent.
		control(v);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The centre is measured in window coordinates, for example a 80×40 view at (20, 100) is
		// touched at (60, 120).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Both events go to the root view, so ordinary ViewGroup dispatch picks the receiver, and
		// the up event comes 50 ms after the down at the same point.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling the main looper for a second lets click handlers and anything they post run
		// before the caller looks for results.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Every shown control under root. */
	private static void controls(View root) {
		// Views that fail this test are still descended into, so a clickable child of a plain
		// layout is checked.
		if (root.isShown() && root.isClickable() && root.hasOnClickListeners()) {
			control(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				controls(((ViewGroup) root).getChildAt(i));
			}
		}
	}

	/** v has a size, lies in its window unless a list or scroller holds it, and a touch at its centre reaches it. */
	private static void control(View v) {
		// The name used in failure messages is the context class, then the id's entry name or, for
		// a view without an id, its toString plus its text.
		String name = v.getContext().getClass().getSimpleName() + " " + (v.getId() == View.NO_ID ? v + " " + words(v) : v.getResources().getResourceEntryName(v.getId()));
		assertTrue(name + " is not shown", v.isShown());
		assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
		View window = v.getRootView();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
		View scroller = scroller(v);
		if (scroller == null) {
			// The full bounds must fit the window only outside lists and scrollers, whose rows may
			// legitimately extend past the edge.
			assertTrue(name + " is off the screen", at[0] >= 0 && at[1] >= 0
					&& at[0] + v.getWidth() <= window.getWidth() && at[1] + v.getHeight() <= window.getHeight());
		}
		// This walks each enclosing scroller outward, and if the centre falls outside any of them
		// or outside the window, the view would need scrolling first and the touch check is
		// skipped.
		for (View s = scroller; s != null; s = scroller(s)) {
			if (!within(s, x, y) || !within(window, x, y)) {
				return; // 要先滚动才看得到
			}
		}
		View hit = hit(window, x, y);
		assertNotNull(name + " takes no touch", hit);
		// The touch counts as reaching v if it lands on v itself, on something inside v, or on a
		// clickable ancestor that contains v.
		assertTrue(name + " is under " + hit, hit == v || inside(hit, v) || inside(v, hit));
	}

	/**
	 * Collects text depth-first, so views without any TextView contribute an empty string.
	 */
	private static String words(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		String words = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			words += words(((ViewGroup) v).getChildAt(i));
		}
		return words;
	}

	/** The list, pager or scroller that holds v, if any. */
	private static View scroller(View v) {
		// Returns the nearest such ancestor, and the walk stops at the first parent that is not a
		// View.
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
			if (p instanceof AdapterView || p instanceof ScrollView || p instanceof HorizontalScrollView || p instanceof ViewPager) {
				return (View) p;
			}
		}
		return null;
	}

	/**
	 * True only for strict ancestors, so a view is never inside itself.
	 */
	private static boolean inside(View v, View parent) {
		for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
			if (p == parent) {
				return true;
			}
		}
		return false;
	}

	private static boolean within(View v, int x, int y) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Bounds are half-open: a view at x 0 with width 100 holds x 0 to 99, and x 100 is
		// outside.
		return x >= at[0] && y >= at[1] && x < at[0] + v.getWidth() && y < at[1] + v.getHeight();
	}

	/** The view that a touch at (x, y) of the window lands on: the topmost one that takes it, as ViewGroup hands touches on. */
	private static View hit(View v, int x, int y) {
		// Invisible and gone views take no touch, just as ViewGroup skips them during dispatch.
		if (v.getVisibility() != View.VISIBLE || !within(v, x, y)) {
			return null;
		}
		if (v instanceof ViewGroup) {
			// Children are tried last to first, because later children are drawn on top and get
			// the touch first.
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				View hit = hit(((ViewGroup) v).getChildAt(i), x, y);
				if (hit != null) {
					return hit;
				}
			}
		}
		// A view that is not clickable passes the touch on to its parent, while an AdapterView is
		// accepted because it handles touches for its rows.
		return v.isClickable() || v instanceof AdapterView ? v : null;
	}
}
