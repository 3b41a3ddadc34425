package com.lantania.mba;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mbabao.R;

/** A job's screens driven as a user does: each test on a freshly seeded server, logged in as seed user 1. */
public abstract class ScreenTest extends ServerTest {

	@Before
	public void freshServer() throws Exception {
		stopServer();
		startServer();
	}

	/** What Login_Page saves for seed user 1. */
	protected static void login() {
		PreferenceUtil.getInstance().saveString("user_id", "1");
		PreferenceUtil.getInstance().saveString("user_login", "zhangsan");
		PreferenceUtil.getInstance().saveString("user_name", "张三");
	}

	/** The shown view in the tree whose text contains text, or null. */
	protected static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Waits until the screen shows text. */
	protected static View shown(Activity a, String text) throws Exception {
		waitFor(() -> find(a.getWindow().getDecorView(), text) != null);
		return find(a.getWindow().getDecorView(), text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view, or the nearest parent that takes clicks. */
	protected static void click(View v) {
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Clicks v and builds the screen it starts, by the Intent it was started with. */
	protected static <T extends Activity> ActivityController<T> open(Activity from, View v, Class<T> cls) throws Exception {
		click(v);
		return waitOpen(from, cls);
	}

	/** Waits for from to start a screen and builds it. */
	protected static <T extends Activity> ActivityController<T> waitOpen(Activity from, Class<T> cls) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, next[0]).setup();
	}

	/** Picks option i of the question on the page shown. */
	protected static void choose(Activity a, int i) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
		for (int k = 0; k < pager.getChildCount(); k++) {
			View page = pager.getChildAt(k);
			if (Integer.valueOf(pager.getCurrentItem()).equals(page.getTag())) {
				ListView options = (ListView) page.findViewById(R.id.questionSelectListView);
				options.performItemClick(options.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError("no question on page " + pager.getCurrentItem());
	}
}
