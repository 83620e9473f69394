/*
 * Moves the detail fragment to the next device only when Dashboard.isModeRestricted() returns
 * true; otherwise a not-authorized toast appears. After the last device, it hides the keyboard and
 * switches the parent container to the armed-locations selection screen.
 */
package com.solroza.almondplus.devices;

import android.os.Bundle;
import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.security.HomeSecurityFragment;
import com.solroza.almondplus.util.AppUtils;

final class NextButtonListener implements View.OnClickListener {
    final DeviceDetailFragment fragment;

    NextButtonListener(DeviceDetailFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(@SuppressWarnings("unused") View v) {
        if (Dashboard.isModeRestricted()) {
            // The last device has deviceIndex equal to size minus one; with 3 ids, index 2 leads
            // to the location screen and index 1 moves on to 2.
            if (fragment.deviceIndex + 1 == fragment.deviceIdList.size()) {
                AppUtils.hideKeyboard(fragment.getActivity());

                HomeSecurityFragment all_locations = new HomeSecurityFragment();
                Bundle bundle = new Bundle();
                bundle.putString("layoutName", "SelectArmedLocations");
                all_locations.setArguments(bundle);
                ((ContainerFragment) fragment.getParentFragment()).switchFragment(all_locations, false);
            } else {
                fragment.deviceIndex++;
                fragment.loadDevice();
                fragment.populateDetailView();
            }
        } else
            AppUtils.showToast(fragment.getResources().getString(R.string.modeChangenotauthorized), fragment.context);
    }
}
