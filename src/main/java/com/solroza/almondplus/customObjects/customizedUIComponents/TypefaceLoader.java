/*
 * Loads typefaces from the app's "Avenir/" asset folder and keeps each one in a static cache keyed
 * by file name. Later calls with the same name reuse the cached instance.
 */
package com.solroza.almondplus.customObjects.customizedUIComponents;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public final class TypefaceLoader {
    private static final Hashtable cache = new Hashtable();

    public static Typeface loadAvenirTypeface(Context context, String name) {
        Typeface tf = null;
        // A null or empty name skips loading and returns null.
        if (name != null && name.length() != 0) {

            // Locking on the cache makes the check-then-load step atomic, so concurrent callers
            // for the same name create the typeface only once.
            synchronized (cache) {
                if (!cache.containsKey(name)) {
                    try {
                        Typeface t = Typeface.createFromAsset(context.getAssets(), "Avenir/" + name);
                        cache.put(name, t);
                    } catch (Exception e) {
                        Log.e("Info", "Could not get typeface '" + name + "' because " + e.getMessage());
                        // A failed load is logged and not cached, so the next call with that name
                        // tries the asset again.
                        return null;
                    }
                }
                tf = (Typeface) cache.get(name);
            }

        }
        return tf;
    }
}
