/*
 * Click handler that saves the current status filter mode and filter text to the default shared
 * preferences and closes the popup. It then dispatches a status request through the SDK with the
 * same arguments LogoutClickListener uses.
 */
package com.solroza.almondplus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.solroza.almondplus.request.StatusRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;

final class SaveSelectionClickListener implements View.OnClickListener {
    final AlmondPlusActivity activity;

    SaveSelectionClickListener(AlmondPlusActivity almondPlusActivity) {
        activity = almondPlusActivity;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AlmondPlusActivity.currentActivity.getApplicationContext()).edit();
        // The mode is stored under key "0" and the filter text under "All", the same keys
        // LogoutClickListener resets.
        editor.putInt("0", activity.statusFilterMode);
        editor.putString("All", activity.statusFilter);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();

        AlmondPlusActivity.popupWindow.dismiss();
        AlmondPlusSDK.dispatchCommand(502, new StatusRequest(), "TRIGGER", true);
    }
}
