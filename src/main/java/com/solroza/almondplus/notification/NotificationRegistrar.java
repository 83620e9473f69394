/*
 * Keeps this device's push registration in step with the cloud. The id lives in default
 * preferences under "GCM_REGID", beside the version code under "APP_VERSION". checkRegistration
 * clears the id when the version differs, then starts a background registration task that sends
 * the ids and records the version. storeRegIdInCloud handles the cloud reply, saving regId on
 * success or clearing the stored id otherwise.
 */
package com.solroza.almondplus.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.solroza.almondplus.request.BaseMessage;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

public final class NotificationRegistrar {
    /**
     * Shared messaging client. checkRegistration does nothing until it exists, and the background
     * task creates it on first use.
     */
    public static GoogleCloudMessaging gcm;
    /**
     * Last id obtained by the background task; storeRegIdInCloud writes this value, so that task
     * must have set it first.
     */
    static String regId = null;

    private static void clearRegId(Context context) {
        android.content.SharedPreferences.Editor edt = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        edt.putString("GCM_REGID", "");
        edt.apply();
    }

    /**
     * Forces a fresh registration: the stored id is blanked and the task runs without a previous
     * id, so the request carries only the new one.
     */
    public static void register(Context context) {
        clearRegId(context);
        registerInBackground(context, null);
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return "" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static void registerInBackground(final Context context, final String regid) {
        new RegisterTask(context, regid).execute();
    }

    public static void checkRegistration(Context context) {
        if (gcm != null) {
            Logger.e("Notification", "Getting reg id");
            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(context);
            String registrationId = prefs.getString("GCM_REGID", "");

            if (registrationId.isEmpty()) {
                Logger.e("Notification-GCM",
                        "Registration not found.");
                registrationId = "";
            } else if (!prefs.getString("APP_VERSION", "").equals(getAppVersion(context))) {
                Logger.e("Almond+ GCM", "App version changed.");
                clearRegId(context);
                registrationId = "";
            } else {
                Logger.e("Almond+ GCM", "regis found " + registrationId + ".");
            }


            Logger.e("Notification:SDK", "here above sending");
            registerInBackground(context, registrationId);
        }
    }

    public static void storeRegIdInCloud(final BaseMessage response,
                                         Context context) {
        android.content.SharedPreferences.Editor edt = PreferenceManager
                .getDefaultSharedPreferences(context).edit();

        // An "Already Registered" reason counts as success, so the id is still saved.
        if (!response.isSuccessful() && !StringUtils.equalsIgnoreCaseNullSafe(response.getReason(), "Already Registered")) {
            Logger.d("Notificaiton",
                    "The registration id was not able to be stored in the cloud " + response.getReason());
            clearRegId(context);
        } else {
            edt.putString("GCM_REGID", regId);
            edt.apply();
        }
    }
}
