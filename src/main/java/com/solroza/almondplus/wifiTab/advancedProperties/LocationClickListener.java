/*
 * Click handler for the value text of a regional-settings row. When properties are loaded and
 * Dashboard.isModeRestricted() is true, it opens the selection screen through setLocation with its
 * stored flag. Otherwise it shows a toast naming time zone or location. With no properties it does
 * nothing.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;

final class LocationClickListener implements View.OnClickListener {
    final AdvancedPropertiesFragment2 mFragment;
    final boolean mShowLocations;

    LocationClickListener(AdvancedPropertiesFragment2 fragment, boolean showLocations) {
        this.mFragment = fragment;
        this.mShowLocations = showLocations;
    }

    @Override
    public void onClick(View view) {
        if (this.mFragment.mAlmondProperties != null) {
            if (Dashboard.isModeRestricted()) {
                this.mFragment.setLocation(this.mShowLocations);
            } else {
                this.mFragment.showMessage(String.format(this.mFragment.getResources().getString(R.string.change_wifi_setting_message), "Time Zone or Location"));
            }
        }

    }
}
