// Stand-in for Google Play services' GoogleCloudMessaging (GCM), which no registry here serves.
// register makes a registration id of its own (sender id plus a random UUID, kept for the process),
// so that the app's own registration with the cloud runs; no message ever comes from Google.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;
    private final Map<String, String> registrationIds = new HashMap<String, String>();

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        String sender = senderIds[0];
        String id = registrationIds.get(sender);
        if (id == null) {
            id = sender + ":" + UUID.randomUUID();
            registrationIds.put(sender, id);
        }
        return id;
    }

    /** The intent's "message_type" extra; a plain message has none and is "gcm". */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? "gcm" : type;
    }
}
