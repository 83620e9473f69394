/*
 * Handles clicks on the help center's header controls by view id. The search button opens
 * HelpSearch, and the back button calls the fragment's cancel(). Any other view sends a
 * HELP_ACTION analytics event and then starts an ACTION_VIEW intent for a web page through the
 * fragment.
 */
package com.solroza.almondplus.helpScreens;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.Analytics;

final class HelpButtonClickListener implements View.OnClickListener {
    final HelpCenterFragment helpFragment;

    HelpButtonClickListener(HelpCenterFragment helpFragment) {
        this.helpFragment = helpFragment;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.search_help) {
            Intent intent = new Intent(helpFragment.getActivity(), HelpSearch.class);
            helpFragment.startActivity(intent);
        } else if (view.getId() == R.id.back_helpCenter) {
            helpFragment.cancel();
        } else {
            Intent intent = null;
            if (view.getId() == R.id.products) {
                Analytics.sendEvent("HELP_ACTION", "Tap Products", "Tap Products");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/products"));
            } else if (view.getId() == R.id.wifi) {
                Analytics.sendEvent("HELP_ACTION", "Tap Wi-Fi", "Tap Wi-Fi");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/wifi"));
            } else {
                Analytics.sendEvent("HELP_ACTION", "Tap SmartHome", "Tap SmartHome");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/smart-home"));
            }

            helpFragment.startActivity(intent);
        }
    }
}
