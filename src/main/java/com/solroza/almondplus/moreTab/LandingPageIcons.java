/*
 * Maps each landing page name to its drawable; LinkedHashMap keeps the order Dashboard, Devices,
 * Automation.
 */
package com.solroza.almondplus.moreTab;

import com.solroza.almondplus.R;

import java.util.LinkedHashMap;

final class LandingPageIcons extends LinkedHashMap<String, Integer> {
    LandingPageIcons() {
        put("Dashboard", R.drawable.dashboard);
        put("Devices", R.drawable.devices);
        put("Automation", R.drawable.rules_iv);
    }
}
