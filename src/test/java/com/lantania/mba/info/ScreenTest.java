package com.lantania.mba.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.lantania.mba.ServerTest;
import com.lantania.mba.activity.MainActivity;
import com.lantania.mba.fragment.MineFragment;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.view.DetialWebView;
import com.lantania.mbabao.R;

/** Walks the screens as a user does: taps what shows a text, follows the Intent the app starts. */
public abstract class ScreenTest extends ServerTest {

	/** What Login_Page saves for a seed user. */
	protected static void logIn(String uid, String name) {
		PreferenceUtil.getInstance().saveString("user_id", uid);
		PreferenceUtil.getInstance().saveString("user_login", name);
		PreferenceUtil.getInstance().saveString("user_name", name);
		PreferenceUtil.getInstance().saveString("user_avatar", "");
	}

	protected static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The study tab's grid entry at this position. */
	protected static void grid(MainActivity main, int position) {
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.Horizontal_list);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	@After
	public void online() throws Exception {
		offline(false);
	}

	/** Requests fail (the proxy points at a closed port) or reach the server again. */
	protected static void offline(boolean off) throws Exception {
		int port = server.port();
		if (off) {
			ServerSocket closed = new ServerSocket(0);
			port = closed.getLocalPort();
			closed.close();
		}
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** The list a row's view is in. */
	protected static ListView listOf(View v) {
		while (!(v instanceof ListView)) {
			v = (View) v.getParent();
		}
		return (ListView) v;
	}

	/** The data rows a list shows (XListView adds a header and a footer). */
	protected static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Opens the mine tab; its view. */
	protected static View mine(MainActivity main) {
		main.findViewById(R.id.mian_layout2).findViewById(R.id.layout2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MineFragment) {
				return f.getView();
			}
		}
		return null;
	}

	/** The screen the last tap started, built from that Intent. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static TextView text(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static TextView shows(Activity a, String text) throws Exception {
		return shows(a.getWindow().getDecorView(), text);
	}

	protected static TextView shows(View root, String text) throws Exception {
		waitFor(() -> text(root, text) != null);
		return text(root, text);
	}

	protected static boolean gone(Activity a, String text) {
		return text(a.getWindow().getDecorView(), text) == null;
	}

	/** The page a DetialWebView was last given. */
	protected static String body(Activity a) {
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((DetialWebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
		return page == null ? "" : page.data;
	}

	protected static String textOf(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the row or button that shows this text, once it shows. */
	protected static void tap(Activity a, String text) throws Exception {
		tap(a.getWindow().getDecorView(), text);
	}

	protected static void tap(View root, String text) throws Exception {
		View v = shows(root, text);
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
}
