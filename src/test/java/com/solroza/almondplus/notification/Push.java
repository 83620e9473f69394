package com.solroza.almondplus.notification;

import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Delivers a push message as Google's service would: a broadcast of the GCM RECEIVE action to the
 * app's GcmBroadcastReceiver with the message in its extras; then, as the system would, runs the
 * job that the receiver scheduled.
 */
final class Push {

    private Push() {
    }

    static void deliver(JSONObject message, String messageId) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GcmBroadcastReceiver.class)
                .putExtra("message", message.toString()).putExtra("google.message_id", messageId).putExtra("from", "YOUR_GCM_SENDER_ID");
        app.sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler.getPendingJob(1) != null) {
            scheduler.cancel(1);
            Robolectric.buildService(GcmJobService.class).create().get().onStartJob(null);
        }
    }

    /** A device's change, as the cloud pushes it to the users of the almond. */
    static JSONObject deviceChange(String users, String name, String value, long seconds) throws Exception {
        return new JSONObject().put("users", users).put("mac", "251176217041064").put("deviceid", 2).put("devicename", name)
                .put("devicetype", 1).put("index", "1").put("indexname", "SWITCH_BINARY").put("indexvalue", value)
                .put("time", String.valueOf(seconds)).put("alert", name + " turned " + ("true".equals(value) ? "on" : "off"));
    }
}
