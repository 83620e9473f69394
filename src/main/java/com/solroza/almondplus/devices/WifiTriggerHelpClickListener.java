/*
 * Click handler for the Wi-Fi trigger help footer. Any click hides the footer and stores
 * help_wifi_trigger as 1, and only the wifi_show button also opens the Wi-Fi Triggers quick tip.
 */
package com.solroza.almondplus.devices;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.helpScreens.HelpCenterFragment;

final class WifiTriggerHelpClickListener implements View.OnClickListener {
    final SensorFragment fragment;

    WifiTriggerHelpClickListener(SensorFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        this.fragment.footerLayout.setVisibility(View.GONE);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.fragment.getActivity().getApplicationContext()).edit();
        if (v.getId() == R.id.wifi_show) {
            HelpCenterFragment.openHelpTopic(SensorFragment.appContext, "Quick Tips", "Wi-Fi Triggers");
        }
        // Storing 1 makes HelpVisibilityScrollListener keep the footer hidden on later scrolls,
        // because it shows the footer only when the value is 0.
        editor.putInt("help_wifi_trigger", 1);
        editor.apply();
    }
}
