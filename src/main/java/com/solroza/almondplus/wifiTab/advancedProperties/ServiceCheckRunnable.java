/*
 * Chooses which dialog follows a properties response in AdvancedRouterFeatures. The services
 * dialog carries request.commandName; otherwise a message says that the internet is not available.
 * The choice depends on the firmware version in CurrentAlmond and on the response's commandName.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.app.ProgressDialog;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.wifiTab.WifiDialogs;

final class ServiceCheckRunnable implements Runnable {


    final AdvancedRouterFeatures fragment;
    final AlmondPropertiesResponse request;

    ServiceCheckRunnable(AdvancedRouterFeatures advancedRouterFeatures, AlmondPropertiesResponse almondPropertiesResponse) {

        this.fragment = advancedRouterFeatures;
        this.request = almondPropertiesResponse;
    }

    @Override
    public final void run() {

        // The services dialog appears only when the firmware string contains "AL3" and
        // commandName (the offline slaves) is not empty. Any other case shows the internet-not-available dialog.
        if (CurrentAlmond.firmwareVersion == null || !CurrentAlmond.firmwareVersion.contains("AL3") || StringUtils.equalsIgnoreCaseNullSafe(request.commandName, "")) {
            // An ActionDialog with icon 0 shows the HTML text of msg_internet_not_available. It is
            // used when the firmware version is null, lacks "AL3", or the command name matches the
            // empty check.
            ActionDialog dialog2 = new ActionDialog(fragment.getActivity());
            dialog2.setIcon(0);

            dialog2.setHtmlMessage(fragment.resources.getString(R.string.msg_internet_not_available));
            dialog2.show();

        }
        else {
            ProgressDialog progressDialog = fragment.progressDialog;
            // The same WifiDialogs helper used for the static IP notice receives commandName as
            // its first argument and the services title string as its last.
            WifiDialogs.showWifiDialog(request.commandName, fragment.getActivity(), fragment.context.getResources().getString(R.string.title_services));
        }

    }
}
