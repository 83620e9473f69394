/*
 * Handles a click on a band's enable/disable image in WifiDialogs. The new state is the opposite
 * of what the image's tag says. The request goes out only when Dashboard.isModeRestricted()
 * returns true and the router is not in re or wwan mode. For guest bands, A1A and AL2 routers in
 * ap mode are refused with a toast, other non-AP2 firmware asks first through
 * ConfirmDialogRunnable, and the rest go to fragment.helper.setWirelessEnabled.
 */
package com.solroza.almondplus.wifiTab;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.request.NameCountParser;
import com.solroza.almondplus.router.RouterInfo;
import com.solroza.almondplus.router.WifiNetwork;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

final class WirelessToggleClickListener implements View.OnClickListener {
    final WifiDialogs fragment;
    final ImageView toggleView;
    /**
     * Read only for its band; the request is built on a fresh WifiNetwork.
     */
    final WifiNetwork wifiSettings;

    WirelessToggleClickListener(WifiDialogs fragment, ImageView toggleView,
                                WifiNetwork wifiSetting) {
        this.fragment = fragment;
        this.toggleView = toggleView;
        this.wifiSettings = wifiSetting;
    }

    @Override
    public void onClick(View v) {
        //Check for restricted mode
        if (!Dashboard.isModeRestricted()) {
            AppUtils.showToast(String.format(fragment.getResources().getString(R.string.toast_mode_not_allow), "Wireless Settings"), fragment.getContext());

        } else {

            // E.g. tag "enable" gives false and "disable" gives true; any other tag keeps the
            // default true. The tag must be non-null because toString is called on it.
            boolean enabled = true;
            if (StringUtils.equalsIgnoreCaseNullSafe(toggleView.getTag().toString(), "enable")) {
                enabled = false;

            } else if (StringUtils.equalsIgnoreCaseNullSafe(toggleView.getTag().toString(), "disable")) {
                enabled = true;
            }

            final WifiNetwork settings = new WifiNetwork(new RouterInfo());
            settings.band = wifiSettings.band;

            RouterInfo currentInfo = RouterFragment.routerData;
            Logger.debug("checkwifi", "Before check " + (currentInfo != null ? currentInfo.mode : null));
            // Range extender and client modes
            if (null != currentInfo && (StringUtils.equalsNullSafe(currentInfo.mode, "re") ||
                    StringUtils.equalsNullSafe(currentInfo.mode, "wwan"))) {
                Logger.debug("checkwifi", "After check " + currentInfo.mode);
                // Name shown in the toast: mode re gives "Range Extender" and wwan gives "Access
                // Point".
                String name = "";
                if (!StringUtils.equalsNullSafe(currentInfo.mode, "re")) {
                    name = "Access Point";
                } else {
                    name = "Range Extender";
                }
                AppUtils.showToast(String.format(fragment.getResources().getString(R.string.toast_change_allow_ap_mode), name), fragment.context);
            } else {

                // Guest Network Handling for AL2 and AP2 starts
                if (settings.band.contains("Guest")) {
                    // With no router info or firmware version, a guest band skips these checks and
                    // is sent directly below.
                    if (currentInfo != null && currentInfo.firmwareVersion != null) {
                        NameCountParser parser = new NameCountParser(currentInfo.firmwareVersion);
                        String firmware = parser.name;
                        if ((StringUtils.equalsIgnoreCaseNullSafe(firmware, "A1A") || StringUtils.equalsIgnoreCaseNullSafe(firmware, "AL2"))
                                && StringUtils.equalsNullSafe(currentInfo.mode, "ap")) {
                            AppUtils.showToast(String.format(fragment.getResources().getString(R.string.toast_change_allow_ap_mode), "Access Point"), fragment.context);
                            return;
                        }

                        if (!parser.name.equals("AP2")) {

                            ((Activity) fragment.context).runOnUiThread(new ConfirmDialogRunnable(this, settings, enabled));
                            return;
                        }
                    }
                }
                // Guest Network Handling for AL2 and AP2 ends


                settings.enabled = enabled;
                // Reached for non-guest bands and for guest bands on AP2 firmware or with unknown
                // firmware.
                fragment.helper.setWirelessEnabled(settings, fragment.getResources().getString(R.string.dialog_wireless_update));
            }
        }
    }
}
