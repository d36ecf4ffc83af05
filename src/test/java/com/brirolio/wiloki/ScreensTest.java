/*
 * Checks the main screen's behaviour: setup resumes it and sets the visible flag, Go stores the
 * login, and a repeating alarm targets MyAlarmReceiver every 60000 ms. Pausing clears the visible
 * flag. It also checks that the notification's screen shows its layout.
 */
package com.brirolio.wiloki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void mainScreenStoresLoginSchedulesAlarmAndTellsVisibility() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// setup() runs through onResume, which sets the flag.
		assertTrue(WilokiState.isActivityVisible());

		((EditText) activity.findViewById(R.id.login)).setText("bob#42");
		activity.findViewById(R.id.button2).performClick();
		assertEquals("bob#42", PreferenceManager.getDefaultSharedPreferences(activity)
				.getString("Wiloki_name_0", null));

		ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class))
				.peekNextScheduledAlarm();
		assertEquals(60000, alarm.getIntervalMs());
		ShadowPendingIntent operation = shadowOf(alarm.operation);
		assertEquals(MyAlarmReceiver.REQUEST_CODE, operation.getRequestCode());
		assertEquals(MyAlarmReceiver.class.getName(),
				operation.getSavedIntent().getComponent().getClassName());

		controller.pause();
		assertFalse(WilokiState.isActivityVisible());
	}

	@Test
	public void resultScreenShowsItsLayout() {
		NotificationReceiverActivity activity = Robolectric.setupActivity(NotificationReceiverActivity.class);
		// The content frame holds exactly one child, the layout the activity set.
		assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}
}
