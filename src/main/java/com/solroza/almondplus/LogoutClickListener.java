/*
 * Click handler that puts the saved status filter back to "All" and mode 0, closes the popup and
 * asks the SDK to dispatch a new status request.
 */
package com.solroza.almondplus;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.solroza.almondplus.request.StatusRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;

final class LogoutClickListener implements View.OnClickListener {
    final AlmondPlusActivity activity;

    LogoutClickListener(AlmondPlusActivity almondPlusActivity) {
        activity =almondPlusActivity;
    }

    @Override
    public final void onClick(View view) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(AlmondPlusActivity.currentActivity.getApplicationContext()).edit();
        // These are the keys SaveSelectionClickListener writes: the string under "All" goes back
        // to "All" and the int under "0" back to 0.
        editor.putString("All", "All");
        editor.putInt("0", 0);
        editor.apply();

        AlmondPlusActivity.popupWindow.dismiss();
        AlmondPlusSDK.dispatchCommand(502, new StatusRequest(), "TRIGGER", true);
    }
}
