/*
 * Starts MainActivity under Robolectric and prints every text view on its screen. With a login
 * property it types the login, clicks Go, then pauses and stops the activity. It then runs two
 * rounds, each firing the scheduled alarm and running the service the receiver started. It asserts
 * nothing: it is a manual entry point, and output shows what each round did.
 */
package com.brirolio.wiloki;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Starts the app under Robolectric and does the device's part, no more:
 * mvn -q test -Dtest=Launch [-Dlogin='bob#42' -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT]
 * With a login it types it, presses Go, leaves the app, then twice, 60 s apart, fires the alarm
 * the app scheduled and runs the service that the receiver asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		System.out.println("Screen:");
		show(main.get().getWindow().getDecorView());
		String login = System.getProperty("login");
		if (login == null)
			return;

		((EditText) main.get().findViewById(R.id.login)).setText(login);
		main.get().findViewById(R.id.button2).performClick();
		System.out.println("Typed " + login + ", pressed Go and left the app");
		// Pausing marks the screen hidden; ChallengeTest shows the service does nothing while the
		// screen is visible.
		main.pause().stop();

		Application app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		for (int round = 1; round <= 2; round++) {
			if (round == 2) {
				System.out.println("Waiting out TestDefi's 60 s throttle");
				// The delay is real because, unlike in ChallengeTest, nothing here moves the
				// stored stamp back.
				Thread.sleep(61000);
			}
			alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			// Firing sends the PendingIntent broadcast, and idling the main looper lets the
			// receiver run and ask for the service.
			shadowOf(Looper.getMainLooper()).idle();
			Intent service = shadowOf(app).getNextStartedService();
			System.out.println("Alarm " + round + ": the receiver started " + service.getComponent().getShortClassName());
			// The service is built with the exact intent the receiver sent.
			Robolectric.buildIntentService(TestDefi.class, service).create().handleIntent().destroy();
			// All notifications are listed each round, so round 2 also reprints any from round 1.
			for (Notification n : shadowOf(notifications).getAllNotifications())
				System.out.println("Notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " / "
						+ n.extras.getString(Notification.EXTRA_TEXT));
		}
	}

	/**
	 * This walks the views depth first. EditText and Button are TextViews, so the login field
	 * prints with its hint.
	 */
	private static void show(View view) {
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println("  " + view.getClass().getSimpleName() + ": \"" + text.getText() + "\""
					+ (text.getHint() != null ? " (hint \"" + text.getHint() + "\")" : ""));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				show(((ViewGroup) view).getChildAt(i));
	}
}
