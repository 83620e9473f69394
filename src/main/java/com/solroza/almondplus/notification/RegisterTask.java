/*
 * Background task that gets a push id from the messaging client, sends it to the cloud through the
 * socket writer, and records the id in memory and the app version in preferences. The request
 * depends on the previously stored id passed in. A blank id sends only the new id, an equal id
 * resends the stored one, and a different id sends both new and old. An IOException ends the task
 * with error text instead of an id.
 */
package com.solroza.almondplus.notification;

import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.solroza.almondplus.cloud.SocketRequestWriter;
import com.solroza.almondplus.notification.request.RegistrationRequest;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.io.IOException;

final class RegisterTask extends AsyncTask<Object, Object, String> {
    final Context context;
    final String regId;

    RegisterTask(final Context context, final String regId) {
        this.context = context;
        this.regId = regId;
    }

    @Override
    protected final String doInBackground(final Object... params) {
        return registerWithGcm();
    }

    private String registerWithGcm() {

        try {
            if (NotificationRegistrar.gcm == null)
                NotificationRegistrar.gcm = GoogleCloudMessaging.getInstance(context);
            RegistrationRequest registrationRequest = null;
            // A blocking network call, which is why it runs in doInBackground rather than on the
            // main thread.
            String gcmId = NotificationRegistrar.gcm.register("YOUR_GCM_SENDER_ID");
            if (StringUtils.isBlank(regId)) {
                registrationRequest = new RegistrationRequest(gcmId, null,
                        "UpdateNotificationRegistration", 1800);
            } else if (StringUtils.equalsIgnoreCaseNullSafe(regId, gcmId)) {
                registrationRequest = new RegistrationRequest(regId, null,
                        "UpdateNotificationRegistration", 1800);
                // The comparison ignores case, so the previously stored spelling is the id
                // recorded below.
                gcmId = regId;
            } else if (!StringUtils.equalsIgnoreCaseNullSafe(regId, gcmId)) {
                registrationRequest = new RegistrationRequest(gcmId, regId,
                        "UpdateNotificationRegistration", 1800);
            }

            boolean canWrite = SocketRequestWriter.sendCommand(registrationRequest);

            // A failed write is only logged; the id and app version are still recorded below.
            if (!canWrite) {
                Logger.d("Almond + SDK", "Couldnt write to the cloud ");
            }

            Logger.e("Almond+ SDK", "Sending it to backend");
            Context ctx = context;
            String appVersion = NotificationRegistrar.getAppVersion(ctx);
            Logger.e("Almond+ SDK",
                    "Saving regId on app version GCM_REGID The reg id =" + gcmId);
            android.content.SharedPreferences.Editor edt = PreferenceManager
                    .getDefaultSharedPreferences(ctx).edit();

            NotificationRegistrar.regId = gcmId;
            edt.putString("APP_VERSION", appVersion);
            edt.apply();
            return gcmId;

        } catch (IOException ex) {
            return "Error :" + ex.getMessage();
        }
    }

}
