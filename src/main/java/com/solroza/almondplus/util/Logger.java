/*
 * Every method ends in one of the four level methods v, d, i or e, and each of those checks
 * enabled before writing through android.util.Log at that level. verbose and trace go to v; debug,
 * logDebug, b, c and log go to d; info and logInfo go to i; error goes to e.
 */
package com.solroza.almondplus.util;

import android.util.Log;

/**
 * The app's log: each call writes through android.util.Log while enabled is set. SdkConfig turns it
 * off for release builds.
 */
public final class Logger {

    /**
     * Read on every call without synchronization, so a change applies from the next call on; it
     * starts as true.
     */
    public static boolean enabled = true;

    private Logger() {
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" before it reaches Log.
        if (enabled) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void trace(String tag, String msg) {
        v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void b(String tag, String msg) {
        d(tag, msg);
    }

    public static void c(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
