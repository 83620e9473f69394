package com.solroza.almondplus.devicedata;

import android.content.Context;

import com.solroza.almondplus.util.StringUtils;

/**
 * Turns the text keys of the screen configs in the assets into the text that is shown.
 */
public final class DisplayStrings {

    private DisplayStrings() {
    }

    /**
     * The string resource named key, or key itself when no string has that name; blank stays "".
     */
    public static String getIoTVulnerabilityData(Context context, String key) {
        if (StringUtils.isBlank(key)) {
            return "";
        }
        int res = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return res > 0 ? context.getResources().getString(res) : key;
    }
}
