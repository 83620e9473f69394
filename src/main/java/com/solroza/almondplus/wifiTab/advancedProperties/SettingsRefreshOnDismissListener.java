/*
 * When a dialog is dismissed, posts a SettingsRefreshRunnable to the UI thread of the activity
 * hosting AdvancedPropertiesFragment2, which then redraws its view.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.content.DialogInterface;

final class SettingsRefreshOnDismissListener implements DialogInterface.OnDismissListener {


    final AdvancedPropertiesFragment2 fragment;

    SettingsRefreshOnDismissListener(AdvancedPropertiesFragment2 fragment2) {
        fragment = fragment2;
    }


    @Override
    public final void onDismiss(DialogInterface dialog) {
        fragment.getActivity().runOnUiThread(new SettingsRefreshRunnable(this));
    }
}
