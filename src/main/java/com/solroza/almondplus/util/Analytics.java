/*
 * Reports analytics off the main thread: sendEvent and sendScreen start an EventTask or ScreenTask
 * on AsyncTask's shared pool, and both tasks fetch one cached tracker through getTracker. That
 * tracker is built from trackerId on first use, so later changes to trackerId have no effect.
 */
package com.solroza.almondplus.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.solroza.almondplus.sdk.AlmondPlusSDK;

import java.util.Map;

public final class Analytics {
    public static int trackerId;

    private static com.google.android.gms.analytics.Tracker tracker;

    private static final String tag = null;

    /**
     * Synchronized so that pool threads racing here create only one tracker.
     */
    static synchronized com.google.android.gms.analytics.Tracker getTracker() {
        Logger.e(tag, "Activity Tracking");
        if (tracker == null) {
            tracker = AlmondPlusSDK.getTracker().newTracker(trackerId);
        }
        return tracker;
    }

    @SuppressLint("StaticFieldLeak")
    public static void sendEvent(String category, String action, String label) {
        new EventTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, category, action, label);
    }

    @SuppressLint("StaticFieldLeak")
    public static void sendScreen(String name) {
        new ScreenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, name);
    }

    public static final Map sceneNames = new SceneNames();
}
