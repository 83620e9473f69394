/*
 * Reloads the settings shown by AdvancedRouterFeatures and then shows the save failure toast, in
 * that order, each time it runs.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import com.solroza.almondplus.R;

final class PageFailureRunnable implements Runnable {

    final AdvancedRouterFeatures fragment;

    PageFailureRunnable(AdvancedRouterFeatures advancedRouterFeatures) {
        this.fragment = advancedRouterFeatures;

    }


    @Override
    public final void run() {
        fragment.refreshSettings();
        fragment.showToast(fragment.resources.getString(R.string.msg_save_failure));

    }
}
