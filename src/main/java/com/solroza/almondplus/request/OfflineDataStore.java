package com.solroza.almondplus.request;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps the last reply of each kind in the default shared preferences, so that the dashboard can
 * show it again while offline. Slots 0, 7 and 8 are the account's; the others belong to one almond
 * and are kept under its MAC.
 */
public final class OfflineDataStore {

    private static final String[] KEYS = {"AlmondList", "_devices", "_clients", "_rules", "_scenes",
            "_scanResult", "_properties", "Subscriptions", "Account"};

    private OfflineDataStore() {
    }

    public static void store(String json, String mac, Context context, int slot) {
        if (context == null || slot < 0 || slot >= KEYS.length) {
            return;
        }
        String key = KEYS[slot].startsWith("_") ? mac + KEYS[slot] : KEYS[slot];
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, json).apply();
    }
}
