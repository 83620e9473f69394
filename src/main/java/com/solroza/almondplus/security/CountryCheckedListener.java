/*
 * Reacts to a country toggle on the home security screen. When Dashboard.isModeRestricted() is
 * true and the chosen country differs from the owner's current one, it sends a Country request and
 * shows a progress dialog. Otherwise it redraws the owner and shows the view-mode-only message.
 */
package com.solroza.almondplus.security;

import android.widget.CompoundButton;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.util.StringUtils;

final class CountryCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final HomeSecurityFragment owner;
    final String country;

    CountryCheckedListener(HomeSecurityFragment owner1, String country1) {
        owner = owner1;
        country = country1;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        com.solroza.almondplus.util.Logger.d("CheckCountry", "Country : " + country + " " + owner.country);
        if (Dashboard.isModeRestricted()) {
            // The comparison ignores case and tolerates null, so "us" against "US" counts as no
            // change and sends nothing.
            if (!StringUtils.equalsIgnoreCaseNullSafe(owner.country, country)) {
                com.solroza.almondplus.util.Logger.d("CheckCountry", "Country1 : " + country + " " + owner.country);
                HomeSecurityFragment.sendHomeSecurityRequest("Country", country);
                AlmondPlusActivity.showProgressDialog(owner.getResources().getString(R.string.icp_processing_txt), null, 0);
                // needsRefresh is false while a request is pending and true when the selection
                // already matched.
                owner.needsRefresh = false;
            } else {
                owner.needsRefresh = true;
            }
        } else {
            owner.refreshLayout();
            com.solroza.almondplus.util.AppUtils.showToast(owner.getResources().getString(R.string.msg_alert_view_mode_only), owner.getContext());
        }
    }
}
