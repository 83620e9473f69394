/*
 * Describes one selectable value of an element: its key, label, icon and color resource ids,
 * toggle value, exclusion and notification text.
 */
package com.solroza.almondplus.devicedata;

import java.io.Serializable;

public final class ValueOption implements Serializable {

    public String key;
    public String extra;
    public String appLabel;
    public int iconRes;
    public String summary;
    public String toggleValue;
    public String excludeFrom;
    public int order = 0;
    public String notification;
    public boolean showDependent = false;
    public int colorRes;

    public ValueOption() {
    }

    /**
     * Copies opt under a new label; order, showDependent and colorRes keep their defaults.
     */
    public ValueOption(ValueOption opt, String label) {
        this.key = opt.key;
        this.appLabel = label;
        this.extra = opt.extra;
        this.iconRes = opt.iconRes;
        this.summary = opt.summary;
        this.toggleValue = opt.toggleValue;
        this.excludeFrom = opt.excludeFrom;
        this.notification = opt.notification;
    }

    public ValueOption(String key, String label, int iconRes, String notification) {
        this.key = key;
        this.appLabel = label;
        this.iconRes = iconRes;
        this.toggleValue = null;
        this.excludeFrom = null;
        this.notification = notification;
    }

    /**
     * Full form used by the asset loader, which passes looked-up resource ids for icon and color.
     */
    public ValueOption(String key, String label, int iconRes, String toggleValue, String excludeFrom, String notification, boolean showDependent, int color) {
        this.key = key;
        this.appLabel = label;
        this.iconRes = iconRes;
        this.toggleValue = toggleValue;
        this.excludeFrom = excludeFrom;
        this.notification = notification;
        this.showDependent = showDependent;
        this.colorRes = color;
    }

    /**
     * iconRes is 1 when extra is null and 0 otherwise rather than a looked-up resource id; key2
     * becomes key.
     */
    public ValueOption(String extra, String appLabel, String key2, String notification) {
        this.extra = extra;
        this.iconRes = extra == null ? 1 : 0;
        this.appLabel = appLabel;
        this.key = key2;
        this.notification = notification;
    }

}
