/*
 * Runs a ClearTask for each start request, passing the start intent; the service has no binding
 * and asks to be restarted if killed.
 */
package com.solroza.almondplus.cloud;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solroza.almondplus.sdk.util.Logger;

public class ClearingService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.e("Clear", "onCreate");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        Logger.e("Clear", "onBind");

        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.e("ClearService", "startCommand");
        new ClearTask(ClearingService.this).execute(intent, null, null);
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

}
