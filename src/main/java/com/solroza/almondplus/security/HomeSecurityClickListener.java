/*
 * Click handler that opens device management from the home security screen, with a from argument
 * of HomeSecurity, but only when ConnectionManager.connectionType is 1. For any other connection
 * type it only calls AppUtils.updateCloudIcon, passing the fragment's context cast to an Activity.
 */
package com.solroza.almondplus.security;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.devices.adding.ManageDevicesFragment;
import com.solroza.almondplus.util.AppUtils;

final class HomeSecurityClickListener implements View.OnClickListener {
    final HomeSecurityFragment fragment;

    HomeSecurityClickListener(HomeSecurityFragment homeFragment) {
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View v) {
        if (ConnectionManager.connectionType == 1) {
            ManageDevicesFragment devicesSelectionFragment = new ManageDevicesFragment();
            Bundle devivot = new Bundle();
            devivot.putString("from", "HomeSecurity");
            devicesSelectionFragment.setArguments(devivot);
            ((ContainerFragment) fragment.getParentFragment()).switchFragment(devicesSelectionFragment, false);
        } else {
            AppUtils.updateCloudIcon((Activity) fragment.context);
        }
    }
}
