/*
 * Reloads the AdvancedRouterFeatures settings through the host held by the dismiss listener that
 * created this runnable.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

final class PageRefreshRunnable implements Runnable {

    final PageRefreshOnDismissListener listener;

    PageRefreshRunnable(PageRefreshOnDismissListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.host.refreshSettings();
    }
}
