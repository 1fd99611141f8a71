/*
 * Every test calls start once in setUp, which also brings the network up; network and online then
 * switch on the two failure modes a test may need, an unreachable proxy or an offline device.
 * System properties and the default SSL factory are JVM-wide, so a test's changes last until the
 * next start sets them again.
 */
package com.ralratix.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.SharedPreferencedUtil;
import com.ralratix.backend.BackendServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Test helper: starts the backend replacement on a free port, points the JVM's http and https proxies
 * at it (so the app's hosts reach it) and trusts its certificate, and waits for the app's worker
 * threads by idling the main looper.
 */
public class Backend {

	public static BackendServer start() throws Exception {
		BackendServer server = new BackendServer();
		// Port 0 lets the OS choose a free port, which network later reads from server.port().
		server.start(0);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(BackendServer.keyStore());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, trust.getTrustManagers(), null);
		// Sets the default for every later HttpsURLConnection, so the app's https calls accept the
		// server's certificate.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		for (String scheme : new String[] { "http", "https" }) {
			// Only the host is set here; network sets both proxy ports.
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
		}
		network(server, true);
		return server;
	}

	/** With up false points the proxy at a closed port, so the app's requests fail as with no network; true undoes it. */
	public static void network(BackendServer server, boolean up) throws Exception {
		int port = server.port();
		if (!up) {
			// Binding port 0 and closing it again gives a port the OS had free, so connections to
			// it are refused.
			java.net.ServerSocket closed = new java.net.ServerSocket(0);
			port = closed.getLocalPort();
			closed.close();
		}
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyPort", String.valueOf(port));
		}
	}

	/** With up false the device has no network, as AndroidUtils.isOnline reads it; true gives it back. */
	public static void online(boolean up) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network reads as offline; up gives a connected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Runs the main looper (its clock 100 ms a step) until the condition holds, for at most twenty seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400; i++) {
			// Idling runs the posted callbacks that are due, and the real sleep lets worker
			// threads finish requests between checks; 400 sleeps of 50 ms make the limit.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting");
	}

	/** Logs a phone in as UserLoginActivity does: asks for the SMS code, logs in with it and stores the user. */
	public static UserInfoBean login(BackendServer server, String phone) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		ConnectUtil.post(Constant.SMS_CODE, params);
		// The same map, now holding the phone and the code the server issued for it, goes to the
		// login request.
		params.put("code", server.codeFor(phone));
		UserInfoBean user = JsonUtil.getUserInfo(ConnectUtil.post(Constant.USER_GET_INFO, params));
		// Stored in the app's preferences under user, so screens built afterwards find someone
		// logged in.
		SharedPreferencedUtil.saveObjectStream(RuntimeEnvironment.getApplication(), SharedPreferencedUtil.SP_NAME, "user", user);
		return user;
	}

	/** The first view under root (root included) that is a TextView showing the text, or null. */
	public static TextView withText(View root, String text) {
		// Checks root before its children, so this depth-first walk returns the first match in
		// child order.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
