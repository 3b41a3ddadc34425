package com.lantania.mba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.fragment.MineFragment;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mbabao.R;

import apiserver.AccountActions;
import apiserver.ApiServer;

/**
 * Starts the API replacement server in-process, freshly seeded for each test, and points the JVM's proxy at it,
 * so the app's requests to its *.example hosts land there. The helpers walk the screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected static ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
		ResponseCache.setDefault(null);
	}

	/** From now on, the address of each request the app sends, its query string included. */
	public static List<String> recordAddresses() {
		final List<String> sent = Collections.synchronizedList(new ArrayList<String>());
		ResponseCache.setDefault(new ResponseCache() {
			@Override
			public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
				sent.add(uri.toString());
				return null;
			}

			@Override
			public CacheRequest put(URI uri, URLConnection conn) {
				return null;
			}
		});
		return sent;
	}

	public interface Condition {
		boolean met() throws Exception;
	}

	/** Runs the main looper until the condition holds (answers come back on a worker thread). */
	public static void waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.met()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** What Login_Page saves for the seed user with this id. */
	public static void logIn(String uid) {
		AccountActions.User user = AccountActions.users.get(uid);
		PreferenceUtil.getInstance().saveString("user_id", uid);
		PreferenceUtil.getInstance().saveString("user_login", user.user_login);
		PreferenceUtil.getInstance().saveString("user_name", user.display_name);
		PreferenceUtil.getInstance().saveString("user_avatar", user.share_avatar);
		PreferenceUtil.getInstance().saveString("user_phone", user.mobile);
	}

	public static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps the study tab's grid entry at this position. */
	public static void grid(Activity main, int position) {
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.Horizontal_list);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** MainActivity switched to the mine tab; returns MineFragment's view. */
	public static View mineTab(MainActivity main) {
		main.findViewById(R.id.mian_layout2).findViewById(R.id.layout2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MineFragment) {
				return f.getView();
			}
		}
		return null;
	}

	/** Waits for from to start a screen, checks that it is cls and builds it by the Intent it was started with. */
	public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> cls) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, next[0]).setup();
	}

	/** The screen from started next, built by its Intent. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		return nextController(from, cls).get();
	}

	/** Clicks v and builds the screen it starts. */
	public static <T extends Activity> ActivityController<T> open(Activity from, View v, Class<T> cls) throws Exception {
		click(v);
		return nextController(from, cls);
	}

	/** Clicks the view, the nearest parent that takes clicks, or the list row it is in. */
	public static void click(View v) {
		while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (v.hasOnClickListeners()) {
			v.performClick();
		} else {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int position = list.getPositionForView(v);
			list.performItemClick(v, position, list.getItemIdAtPosition(position));
		}
	}

	/** The shown view in the tree showing exactly this text, else the first one containing it. */
	public static TextView find(View root, String text) {
		TextView exact = find(root, text, true);
		return exact != null ? exact : find(root, text, false);
	}

	private static TextView find(View root, String text, boolean exact) {
		if (root instanceof TextView && root.isShown()) {
			String shown = ((TextView) root).getText().toString();
			if (exact ? shown.equals(text) : shown.contains(text)) {
				return (TextView) root;
			}
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text, exact);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits until the screen shows text. */
	public static TextView shows(Activity a, String text) throws Exception {
		return shows(a.getWindow().getDecorView(), text);
	}

	public static TextView shows(View root, String text) throws Exception {
		waitFor(() -> find(root, text) != null);
		return find(root, text);
	}

	/** Taps the row or button that shows this text, once it shows. */
	public static void tap(Activity a, String text) throws Exception {
		tap(a.getWindow().getDecorView(), text);
	}

	public static void tap(View root, String text) throws Exception {
		click(shows(root, text));
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void waitForToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Asks the screen for a code texted to phone (获取验证码) and types the code the server made into codeField. */
	public static void typeTextedCode(Activity a, String phone, int codeField) throws Exception {
		a.findViewById(R.id.passwd2_button).performClick();
		waitForToast("短信发送成功");
		type(a, codeField, AccountActions.codes.get(phone));
	}

	/** The question pager's page for a position. */
	public static View page(Activity a, int position) {
		ViewGroup pager = (ViewGroup) a.findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag())) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + position);
	}

	/** Taps option (0 = A) of the question on page position. */
	public static void pick(Activity a, int position, int option) {
		ListView options = (ListView) page(a, position).findViewById(R.id.questionSelectListView);
		options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
	}

	/** Taps option (0 = A) of the question on the page shown. */
	public static void choose(Activity a, int option) {
		pick(a, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem(), option);
	}

	/** The data rows a list shows (XListView adds a header and a footer). */
	public static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Row i as the list's adapter draws it, with the listeners it sets. */
	public static View row(ListView list, int i) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}
}
