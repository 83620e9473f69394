/*
 * Reloads the AdvancedRouterFeatures settings and then shows the save success toast. It matches
 * PageFailureRunnable except for the message.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import com.solroza.almondplus.R;

final class PageSaveSuccessRunnable implements Runnable {

    final AdvancedRouterFeatures fragment;

    PageSaveSuccessRunnable(AdvancedRouterFeatures advancedRouterFeatures) {
        this.fragment = advancedRouterFeatures;

    }


    @Override
    public final void run() {
        fragment.refreshSettings();
        fragment.showToast(fragment.resources.getString(R.string.msg_save_success));
    }
}
