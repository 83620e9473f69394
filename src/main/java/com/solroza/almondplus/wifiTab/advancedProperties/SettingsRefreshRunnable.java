/*
 * Calls refreshView on the AdvancedPropertiesFragment2 held by the dismiss listener that created
 * this runnable.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

final class SettingsRefreshRunnable implements Runnable {

    final SettingsRefreshOnDismissListener listener;

    SettingsRefreshRunnable(SettingsRefreshOnDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.fragment.refreshView();
    }
}
