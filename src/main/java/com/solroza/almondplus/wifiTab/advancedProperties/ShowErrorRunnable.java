/*
 * Posted to the UI thread by notify when a save fails with a reason containing "offline". It picks
 * one of two dialogs from the current firmware version and the response's command name. It reads
 * the fragment's activity and context, so it must run while the fragment is still attached.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import com.solroza.almondplus.R;
import com.solroza.almondplus.almondproperties.AlmondPropertiesResponse;
import com.solroza.almondplus.customObjects.customizedUIComponents.ActionDialog;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.StringUtils;
import com.solroza.almondplus.wifiTab.WifiDialogs;

final class ShowErrorRunnable implements Runnable {
    final AdvancedPropertiesFragment2 mFragment;
    final AlmondPropertiesResponse mResponse;

    ShowErrorRunnable(AdvancedPropertiesFragment2 fragment, AlmondPropertiesResponse response) {
        this.mFragment = fragment;
        this.mResponse = response;
    }

    @Override
    public void run() {
        // Takes the WifiDialogs path only when firmwareVersion is non-null and contains "AL3" and
        // the commandName test against "" passes. That path passes the command name along with the
        // connection-timeout text. Every other case shows a plain ActionDialog with the
        // not-connected message.
        if (CurrentAlmond.firmwareVersion != null && CurrentAlmond.firmwareVersion.contains("AL3") && !StringUtils.equalsIgnoreCaseNullSafe(this.mResponse.commandName, "")) {
            WifiDialogs.showWifiDialog(this.mResponse.commandName, this.mFragment.getActivity(), this.mFragment.mContext.getResources().getString(R.string.error_connection_timeout));
        } else {
            ActionDialog dialog = new ActionDialog(this.mFragment.getActivity());
            dialog.setIcon(0);
            dialog.setHtmlMessage(this.mFragment.getResources().getString(R.string.msg_not_connect_to_internet));
            dialog.show();
        }

    }
}
