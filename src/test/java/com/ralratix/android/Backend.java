package com.ralratix.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralratix.backend.BackendServer;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test helper: starts the backend replacement on a free port, points the JVM's http proxy at it
 * (so the app's hosts reach it), and waits for the app's worker threads by idling the main looper.
 */
public class Backend {

	public static BackendServer start() throws Exception {
		BackendServer server = new BackendServer();
		server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Runs the main looper (its clock 100 ms a step) until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting");
	}
}
