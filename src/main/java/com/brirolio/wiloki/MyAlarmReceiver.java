package com.brirolio.wiloki;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyAlarmReceiver extends BroadcastReceiver   {

    public static final int REQUEST_CODE = 12345;
    public static final String ACTION = "com.codepath.example.servicesdemo.alarm";

    // Triggered by the alarm (starts the service to run the task)
    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts TestDefi explicitly; each alarm queues one onHandleIntent run, and TestDefi never
        // reads the extra.
        Intent i = new Intent(context, TestDefi.class);
        i.putExtra("foo", "bar");
        context.startService(i);
    }

}
