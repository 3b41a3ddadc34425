/*
 * Checks how the app reacts to the system's connectivity broadcast. When a connection comes back,
 * the word page loads its count again. Every change is sent on under the action
 * com.lantaNia.mab.NetState, with a NetState extra that names the kind of network. connect sets
 * the shadowed ConnectivityManager's active network, sends the broadcast, then runs the main
 * looper until it is idle, so every receiver has finished before the test checks anything.
 */
package com.lantania.mba.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.lantania.mba.ServerTest;
import com.lantania.mba.activity.words.Main_WordActivity;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mbabao.R;

/** The connectivity broadcast (utils/NetStateReceive2). */
public class NetStateAndPushTest extends ServerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The system's connectivity broadcast, with the given network up (null: none). */
	void connect(Integer type, int subtype) {
		// A null type stands for no network at all, and the active network info is then set to
		// null.
		NetworkInfo info = type == null ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aConnectionComingBackReloadsTheWordPage() throws Exception {
		PreferenceUtil.getInstance().saveString("user_id", "1");
		Main_WordActivity words = Robolectric.buildActivity(Main_WordActivity.class, new Intent(app, Main_WordActivity.class)).setup().get();
		TextView count = (TextView) words.findViewById(R.id.count_text);
		waitFor(() -> count.getText().length() > 0);
		String shown = count.getText().toString();
		// Clearing the count lets the test see whether a reload writes it again.
		count.setText("");
		connect(null, 0);
		// Losing the connection reloads nothing, so the cleared count stays empty.
		assertEquals("", count.getText().toString());
		connect(ConnectivityManager.TYPE_WIFI, 0);
		// When Wi-Fi comes back the page loads again and shows the same count as before.
		waitFor(() -> shown.equals(count.getText().toString()));
	}

	@Test
	public void theStateSentIsNowayWifiOrTheMobileGeneration() {
		final List<String> sent = new ArrayList<String>();
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				sent.add(intent.getStringExtra("NetState"));
			}
		}, new IntentFilter("com.lantaNia.mab.NetState"));
		connect(null, 0);
		connect(ConnectivityManager.TYPE_WIFI, 0);
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSDPA);
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		// a mobile network of no known generation sends nothing
		connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN);
		// One value is sent for each change, in order: noway for no network, wifi, then 2g, 3g and
		// 4g for EDGE, HSDPA and LTE.
		assertEquals(Arrays.asList("noway", "wifi", "2g", "3g", "4g"), sent);
	}
}
