/*
 * Creates the queue lazily on the first getInstance call, from the SDK's application context. The
 * method is synchronized, so concurrent first calls share one queue.
 */
package com.solroza.almondplus.sdk;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue.
 */
public final class RequestQueueManager {

    private static RequestQueue queue;

    private RequestQueueManager() {
    }

    public static synchronized RequestQueue getInstance() {
        if (queue == null) {
            queue = Volley.newRequestQueue(AlmondPlusSDK.getAppContext());
        }
        return queue;
    }
}
