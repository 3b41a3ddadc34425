package com.lantania.mba;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

/**
 * Starts the API replacement server in-process and points the JVM's proxy at it, so the app's
 * requests to its *.example hosts land there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected static ApiServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ApiServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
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
}
