/*
 * Does the same country selection as the checked-change listener, but for a plain click. A
 * different country sends a Country request and shows a progress dialog. The same country only
 * sets needsRefresh. When Dashboard.isModeRestricted() is false, the owner is redrawn and the
 * view-mode-only message is shown.
 */
package com.solroza.almondplus.security;

import android.view.View;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.StringUtils;

final class CountryClickListener implements View.OnClickListener {
    final HomeSecurityFragment owner;
    final String country;

    CountryClickListener(HomeSecurityFragment owner1, String country1) {
        owner = owner1;
        country = country1;
    }

    @Override
    public final void onClick(View view) {
        if (Dashboard.isModeRestricted()) {
            com.solroza.almondplus.util.Logger.d("CheckCountry", "Country2 : " + country + " " + owner.country);
            // The match ignores case and tolerates null, so a null current country differs from
            // any non-null choice.
            if (!StringUtils.equalsIgnoreCaseNullSafe(owner.country, country)) {
                com.solroza.almondplus.util.Logger.d("CheckCountry", "Country3 : " + country + " " + owner.country);
                HomeSecurityFragment.sendHomeSecurityRequest("Country", country);
                AlmondPlusActivity.showProgressDialog(owner.getResources().getString(R.string.icp_processing_txt), null, 0);
                owner.needsRefresh = false;
            } else {
                owner.needsRefresh = true;
            }
        } else {
            // The owner's layout is redrawn from its own state before the message is shown.
            owner.refreshLayout();
            AppUtils.showToast(owner.getResources().getString(R.string.msg_alert_view_mode_only), owner.getContext());
        }
    }
}
