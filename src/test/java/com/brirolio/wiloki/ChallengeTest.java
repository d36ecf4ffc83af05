/*
 * Drives the challenge check end to end under Robolectric, from stored login to posted
 * notification. Before each test, a temporary file feeds the local challenge server, which rereads
 * it on every request. The JVM's HTTP proxy is pointed at that server, a login with a user id is
 * stored, and the main screen is marked hidden. The tests expect checks to come in pairs: one run
 * of TestDefi leaves the fetched body in #defi.txt, and a run more than 60 s later consumes it.
 * That later run is simulated by moving the NWTS stamp back rather than by waiting.
 */
package com.brirolio.wiloki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stubs.ChallengeServer;

/** The challenge check, alarm to notification, against the challenge server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
	private File data;
	private HttpServer server;
	private Application app;
	private SharedPreferences prefs;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws IOException {
		data = File.createTempFile("challenges", ".txt");
		// In the server's "id count" format this gives user 42 three open challenges, which
		// matches the id after '#' in the stored login.
		serve("42 3");
		server = ChallengeServer.start(0, data.toPath());
		// Requests reach the local server only through these proxy properties, and tearDown clears
		// them so that later test classes make direct connections.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putString("Wiloki_name_0", "bob#42").apply();
		notifications = shadowOf(app.getSystemService(NotificationManager.class));
		// WilokiState is static, so a visible flag left by an earlier test would carry over and
		// stop the service from doing anything.
		WilokiState.activityPaused();
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		data.delete();
	}

	@Test
	public void alarmStartsTestDefi() {
		new MyAlarmReceiver().onReceive(app, new Intent());
		assertEquals(TestDefi.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void grownCountPostsNotificationOpeningMainScreen() throws IOException {
		runService();
		assertEquals("3", fetched());
		// 61 s takes the stamp past the 60 s throttle, so the next run consumes the fetched "3".
		// The stored count grows from 0, which is expected to post the notification.
		secondsPass(61);
		runService();

		assertEquals(3, prefs.getInt("NWVA", -1));
		assertEquals(0, prefs.getInt("NOVA", -1));
		assertFalse(defi().exists());
		Notification notification = notifications.getNotification(0);
		assertEquals(app.getString(R.string.defi), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void nothingIsAskedWithoutUserIdOrWhileVisible() {
		// Without a '#' there is no user id, so the run is expected to fetch nothing.
		prefs.edit().putString("Wiloki_name_0", "bob").apply();
		runService();
		assertFalse(defi().exists());

		prefs.edit().putString("Wiloki_name_0", "bob#42").apply();
		WilokiState.activityResumed();
		runService();
		assertFalse(defi().exists());
		// NWTS staying 0 shows that no fetch was stamped while the screen was visible.
		assertEquals(0, prefs.getLong("NWTS", 0));
	}

	@Test
	public void throttleSameCountAndBadBodyPostNothing() throws IOException {
		runService();
		secondsPass(30);
		runService();
		assertTrue("a run within 60 s leaves the fetched value unread", defi().exists());

		// This sets the stored count equal to the fetched 3, so the next run sees no growth: NOVA
		// becomes 3, the file is consumed and nothing is posted.
		prefs.edit().putInt("NWVA", 3).apply();
		secondsPass(61);
		runService();
		assertEquals(3, prefs.getInt("NOVA", -1));
		assertFalse(defi().exists());

		// A body that is not a number is expected to be consumed without changing NWVA and without
		// posting anything.
		serve("42 many");
		runService();
		assertEquals("many", fetched());
		secondsPass(61);
		runService();
		assertFalse(defi().exists());
		assertEquals(3, prefs.getInt("NWVA", -1));
		assertEquals(0, notifications.size());
	}

	private void serve(String lines) throws IOException {
		Files.write(data.toPath(), lines.getBytes());
	}

	private void runService() {
		// handleIntent runs the service's work once, on the test thread, before destroy.
		Robolectric.buildIntentService(TestDefi.class).create().handleIntent().destroy();
	}

	/** Moves the last fetch's stamp back, as if the time had passed. */
	private void secondsPass(long seconds) {
		// NWTS is stored in seconds. For example, a stamp of 1000 becomes 939 for secondsPass(61).
		prefs.edit().putLong("NWTS", prefs.getLong("NWTS", 0) - seconds).apply();
	}

	private String fetched() throws IOException {
		return new String(Files.readAllBytes(defi().toPath()));
	}

	private File defi() {
		return new File(app.getExternalFilesDir(""), "#defi.txt");
	}
}
