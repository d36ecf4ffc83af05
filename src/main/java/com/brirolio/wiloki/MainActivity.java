package com.brirolio.wiloki;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

/**
 * The start: the login field and Go. It also sets up Misc and HTTPManager and schedules the
 * alarm that runs TestDefi every 60 s.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		new Misc(this);
		new HTTPManager(this);

		final EditText login = findViewById(R.id.login);
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// TestDefi reads the user id after '#', e.g. "bob#42".
				PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
						.putString("Wiloki_name_0", login.getText().toString()).apply();
			}
		});

		Intent intent = new Intent(getApplicationContext(), MyAlarmReceiver.class);
		PendingIntent pIntent = PendingIntent.getBroadcast(this, MyAlarmReceiver.REQUEST_CODE,
				intent, 0);
		AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 60000, pIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		WilokiState.activityResumed();
	}

	@Override
	protected void onPause() {
		WilokiState.activityPaused();
		super.onPause();
	}
}
