/*
 * Click handler for a SecurityHomeFragment whose target depends on screenName. StartWizard and
 * ChangeSettings open a HomeSecurityFragment, ChangePlan and RenewNow start the Subscription_Plans
 * activity, and any other name does nothing. When Dashboard.isModeRestricted() returns false, a
 * short action_restricted toast is shown instead.
 */
package com.solroza.almondplus.security;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.solroza.almondplus.R;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.subscription.Subscription_Plans;
import com.solroza.almondplus.util.StringUtils;

final class SubscriptionClickListener implements View.OnClickListener {
    final SecurityHomeFragment owner;
    final String screenName;

    SubscriptionClickListener(SecurityHomeFragment fragment, String screen) {
        owner = fragment;
        screenName = screen;
    }

    @Override
    public final void onClick(View v) {
        if (Dashboard.isModeRestricted()) {
            if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "StartWizard") || StringUtils.equalsIgnoreCaseNullSafe(screenName, "ChangeSettings")) {
                HomeSecurityFragment homeSecurityFragment = new HomeSecurityFragment();
                Bundle bundle = new Bundle();
                // The new fragment receives DetailsFragment as its From argument.
                bundle.putString("From", "DetailsFragment");
                homeSecurityFragment.setArguments(bundle);
                ((ContainerFragment) owner.getParentFragment()).switchFragment(homeSecurityFragment, false);
            } else if (StringUtils.equalsIgnoreCaseNullSafe(screenName, "ChangePlan") || StringUtils.equalsIgnoreCaseNullSafe(screenName, "RenewNow")) {
                Intent intent = new Intent(owner.getActivity(), Subscription_Plans.class);
                // ProfessionalMonitoring is FromDetails for ChangePlan and ForRenew for RenewNow,
                // and the current Almond MAC goes along as AlmondMAC.
                intent.putExtra("ProfessionalMonitoring", StringUtils.equalsIgnoreCaseNullSafe(screenName, "ChangePlan") ? "FromDetails" : "ForRenew");
                // setFlags replaces any earlier flags, so FLAG_ACTIVITY_CLEAR_TOP is the only one
                // set.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("AlmondMAC", CurrentAlmond.almondMac);
                owner.startActivity(intent);
                // The current activity is finished after the new one starts; this is skipped when
                // getActivity returns null because the fragment is no longer attached.
                if (owner.getActivity() != null) {
                    owner.getActivity().finish();
                }
            }
        } else {
            Toast.makeText(owner.getContext(), owner.getResources().getString(R.string.action_restricted), Toast.LENGTH_SHORT).show();
        }
    }
}
