/*
 * Handles the response to a wireless settings request for WifiDialogs. It dismisses the shared
 * progress dialog, copies the 2G settings to 5G after a success while keepSameSsid is on, and
 * shows an offline dialog for the band named by the command when the failure reason mentions
 * offline. In every case it ends by refreshing the bands.
 */
package com.solroza.almondplus.wifiTab;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;

final class WifiStatusRunnable implements Runnable {
    final WifiDialogs fragment;
    final CloudRequest result;

    WifiStatusRunnable(WifiDialogs fragment, CloudRequest result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public final void run() {
        // result must be an AlmondPropertiesResponse; any other CloudRequest makes this cast
        // throw.
        AlmondPropertiesResponse propertiesResponse = (AlmondPropertiesResponse) result;

        // Dismiss progress dialogs
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);

        // With keepSameSsid on, a successful response copies the 2G settings to 5G; the bands are refreshed below
        // either way.
        if (propertiesResponse.hasResponse) {

            if (CurrentAlmond.routerSummary != null) {
                // On success, update the UI
                if (CurrentAlmond.routerSummary.keepSameSsid) {
                    WifiDialogs.copy2GSettingsTo5G(fragment);
                }
            }

        } else {

            // Only an offline failure is reported; other failures go straight on to the refresh.
            if (propertiesResponse.reason.contains("offline")) {
                // The response's commandName serves as the band name given to showWifiDialog.
                final String offlineBand = propertiesResponse.commandName;
                WifiDialogs.showWifiDialog(offlineBand, fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.toast_wireless_offline));
            }

        }

        // Runs after both branches, so the bands are reloaded after success and failure alike.
        fragment.refreshBands();
    }
}
