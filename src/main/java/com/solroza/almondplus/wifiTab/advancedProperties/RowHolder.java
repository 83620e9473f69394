/*
 * Holder that SettingsAdapter sets as each row view's tag, keeping the row's layout.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.widget.LinearLayout;

public final class RowHolder {

    public LinearLayout rowLayout;
}
