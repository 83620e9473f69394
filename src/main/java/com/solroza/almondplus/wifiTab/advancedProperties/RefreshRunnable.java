/*
 * Posted to the UI thread by notify when a save fails for a reason that does not contain
 * "offline". It redraws the page from the stored properties, which puts reverted switches back,
 * and then shows the offline error toast.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import com.solroza.almondplus.R;

final class RefreshRunnable implements Runnable {
    final AdvancedPropertiesFragment2 mFragment;

    RefreshRunnable(AdvancedPropertiesFragment2 fragment) {
        mFragment = fragment;
    }

    @Override
    public void run() {
        mFragment.refreshView();
        mFragment.showMessage(mFragment.getResources().getString(R.string.error_almond_offline));
    }
}
