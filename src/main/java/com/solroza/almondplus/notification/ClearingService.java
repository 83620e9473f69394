/*
 * Handles a tap on the summary notification that both GCM services post. It logs a screen view,
 * cancels notification id 0, and sets AlmondPlusSDK.almondModeActive when the application is
 * attached. It then opens NotificationActivity by sending a PendingIntent at once.
 * START_NOT_STICKY keeps the system from restarting it after it is killed.
 */
package com.solroza.almondplus.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;

public class ClearingService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		Logger.e("Clear", "onBind");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.e("ClearService2", "startCommand");
		Analytics.sendScreen("Notification Panel");

		NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 is the id that both GCM services pass to notify().
		notificationManager.cancel(0);
		if (this.getApplication() != null) {
			AlmondPlusSDK.almondModeActive = true;
		}
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, NotificationActivity.class), 1358954496);
		try {
			Intent i = new Intent(this, NotificationActivity.class);
			contentIntent.send(getApplicationContext(), 0, i);

		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
		return START_NOT_STICKY;

	}

}
