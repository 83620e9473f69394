// Stand-in for Splunk Mint (crash and breadcrumb reporting), which no registry here serves.
// Every call is logged only; nothing is sent over the network.
package com.splunk.mint;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public final class Mint {
    private static final String TAG = "Mint";
    private static final String uuid = UUID.randomUUID().toString();

    private Mint() {
    }

    public static void setApplicationEnvironment(String environment) {
        Log.i(TAG, "environment " + environment);
    }

    public static void initAndStartSession(Context context, String apiKey) {
        Log.i(TAG, "session started");
    }

    public static void startANRMonitoring(long timeoutMillis, boolean ignoreDebugger) {
        Log.i(TAG, "ANR monitoring " + timeoutMillis + " ms");
    }

    public static void setUserIdentifier(String userIdentifier) {
        Log.i(TAG, "user " + userIdentifier);
    }

    public static String getMintUUID() {
        return uuid;
    }

    public static void leaveBreadcrumb(String breadcrumb) {
        Log.i(TAG, "breadcrumb " + breadcrumb);
    }

    public static void logException(Exception exception) {
        Log.w(TAG, "exception", exception);
    }
}
