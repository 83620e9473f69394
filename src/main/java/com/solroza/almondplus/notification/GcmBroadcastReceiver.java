package com.solroza.almondplus.notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.solroza.almondplus.util.Logger;

/**
 * Receives GCM messages. Below Android O it passes the message to
 * {@code GcmIntentService} while holding a partial wake lock, so the device
 * does not go back to sleep in the transition; the service calls
 * {@code GcmBroadcastReceiver.completeWakefulIntent()} when it is ready to
 * release the wake lock. From Android O on it schedules {@code GcmJobService}.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.d("checkNotification", "action : " + intent.getAction());
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Messages are ignored while no account email is stored.
		if (preferences.getString("email", "").equals("")) {
			return;
		}
		final Bundle extras = intent.getExtras();
		// A message with no extras is dropped; no service or job starts and no wake lock is taken.
		if (extras != null) {
			for (String key : extras.keySet()) {
				Object value = extras.get(key);
				Logger.e("checkNotification", String.format("%s %s (%s)", key,
						value.toString(), value.getClass().getName()));
			}
			Logger.d("checkNotification", "version : " + Build.VERSION.SDK_INT);

			// API 26 is Android O, where apps may not start background services from here, so the
			// message goes to a JobScheduler job instead of the wakeful service.
			if (Build.VERSION.SDK_INT >= 26) {
				GcmJobService.scheduleJob(context, intent);
			} else {
				// Explicitly specify that GcmIntentService will handle the intent.
				ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
				// Start the service, keeping the device awake while it is launching.
				startWakefulService(context, (intent.setComponent(comp)));
				// Only the wakeful path sets the result code.
				setResultCode(Activity.RESULT_OK);
			}

		}
	}
}
