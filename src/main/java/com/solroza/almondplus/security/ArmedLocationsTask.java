/*
 * Runnable that handles an almond-properties response for the home security screen, starting by
 * dismissing the shared progress dialog. A successful response moves on to the entry/exit delay
 * screen after confirming the save, but only when its action is ArmedLocations and the fragment is
 * showing the SelectArmedLocations layout. A failed response redraws the fragment and shows the
 * generic error toast.
 */
package com.solroza.almondplus.security;

import android.os.Bundle;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

final class ArmedLocationsTask implements Runnable {
    final HomeSecurityFragment fragment;
    final CloudRequest response;
    final AlmondPropertiesResponse action;

    ArmedLocationsTask(HomeSecurityFragment fragment, CloudRequest cloudResponse, AlmondPropertiesResponse actionResponse) {
        this.fragment = fragment;
        this.response = cloudResponse;
        this.action = actionResponse;
    }

    @Override
    public final void run() {
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        if (response.hasResponse) {
            Logger.d("actionTest", "action : " + action.action);
            // Both names must match, ignoring case; a successful response for any other action, or
            // while another layout is shown, changes nothing on screen.
            if (StringUtils.equalsIgnoreCaseNullSafe(action.action, "ArmedLocations") &&
                    StringUtils.equalsIgnoreCaseNullSafe(HomeSecurityFragment.layoutName, "SelectArmedLocations")) {
                AppUtils.showToast("Location Saved.", fragment.getContext());
                ExitEntryDelayFragment exitEntryDelayFragment = new ExitEntryDelayFragment();
                Bundle bundle = new Bundle();
                // The delay fragment is told through its ScreenName argument to build the
                // EntryExitDelay screen.
                bundle.putString("ScreenName", "EntryExitDelay");
                exitEntryDelayFragment.setArguments(bundle);
                ((ContainerFragment) fragment.getParentFragment()).switchFragment(exitEntryDelayFragment, false);
            }
        } else {
            // On failure the fragment is redrawn and the error_response string is shown.
            fragment.refreshLayout();
            AppUtils.showToast(fragment.getResources().getString(R.string.error_response), fragment.getContext());
        }
    }
}
