/*
 * Click handler for the switch row. When the switch is not clickable, it shows a toast naming the
 * current page for the web-interface, screen-lock and UPnP pages.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.StringUtils;

final class LockedClickListener implements View.OnClickListener {
    final AdvancedPropertiesFragment2 mFragment;

    LockedClickListener(AdvancedPropertiesFragment2 fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The clickable state is set once in onCreateView from Dashboard.isModeRestricted(). When
        // the switch is clickable, it handles taps itself and this does nothing. The three page
        // names differ even ignoring case, so at most one toast shows.
        if (!this.mFragment.mToggleSwitch.isClickable()) {
            if (StringUtils.equalsIgnoreCaseNullSafe(this.mFragment.mPageType, this.mFragment.mLocalWebInterfacePage)) {
                this.mFragment.showMessage(String.format(this.mFragment.getResources().getString(R.string.change_wifi_password), "Local Web Interface"));
            }

            if (StringUtils.equalsIgnoreCaseNullSafe(this.mFragment.mPageType, this.mFragment.mScreenLockPage)) {
                this.mFragment.showMessage(String.format(this.mFragment.getResources().getString(R.string.change_wifi_password), "Screen Lock"));
            }

            if (StringUtils.equalsIgnoreCaseNullSafe(this.mFragment.mPageType, this.mFragment.mUpnpPage)) {
                this.mFragment.showMessage(String.format(this.mFragment.getResources().getString(R.string.change_wifi_password), "UPnP"));
            }
        }

    }
}
