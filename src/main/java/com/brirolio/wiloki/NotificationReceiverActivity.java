package com.brirolio.wiloki;

import android.app.Activity;
import android.os.Bundle;

public class NotificationReceiverActivity extends Activity  {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only shows the result layout; the launching intent is not read.
		setContentView(R.layout.result);
	}
}
