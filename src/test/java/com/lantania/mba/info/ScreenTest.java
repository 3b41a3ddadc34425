/*
 * Adds the helpers the screen tests share to the server test base. They switch the network off and
 * on, find the list a row is in, read the next started activity and the latest toast, tell whether
 * a text is gone, and get what a detail page loaded. Going offline works through the
 * http.proxyPort system property, which is process-wide, so the @After hook always switches it
 * back.
 */
package com.lantania.mba.info;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.net.ServerSocket;

import org.junit.After;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import com.lantania.mba.ServerTest;
import com.lantania.mba.view.DetialWebView;
import com.lantania.mbabao.R;

/** Walks the screens as a user does, with the network cut off where a test asks. */
public abstract class ScreenTest extends ServerTest {

	/**
	 * Runs after every test, failing ones too, so one test left offline cannot break the next.
	 */
	@After
	public void online() throws Exception {
		offline(false);
	}

	/** Requests fail (the proxy points at a closed port) or reach the server again. */
	protected static void offline(boolean off) throws Exception {
		// Online, the proxy port is the test server's own port.
		int port = server.port();
		if (off) {
			// Binding port 0 gets a free port from the system; closing it at once leaves a port
			// nothing listens on, so connections are refused.
			ServerSocket closed = new ServerSocket(0);
			port = closed.getLocalPort();
			closed.close();
		}
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** The list a row's view is in. */
	protected static ListView listOf(View v) {
		// Walks up the parents; v must sit inside a ListView.
		while (!(v instanceof ListView)) {
			v = (View) v.getParent();
		}
		return (ListView) v;
	}

	protected static String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// null when nothing was started, otherwise the full class name; the shadow removes the
		// intent it returns, so the next call sees the next one.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static boolean gone(Activity a, String text) {
		// find gives null when no view in the window shows the text.
		return find(a.getWindow().getDecorView(), text) == null;
	}

	/** The page a DetialWebView was last given. */
	protected static String body(Activity a) {
		ShadowWebView.LoadDataWithBaseURL page = shadowOf((DetialWebView) a.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
		// An empty string when nothing was loaded, so contains checks fail rather than throw.
		return page == null ? "" : page.data;
	}
}
