/*
 * Dismiss handler for the dashboard popup that clears the dimmed overlay and the static popup
 * reference. If Dashboard flagged a pending refresh, it makes the almond at selectedAlmondIndex in
 * CloudCommandRouter.almondList the current one and clears the flag. A non-blank firmware version
 * then triggers the update check and may set the connection widgets to the reconnect state.
 */
package com.solroza.almondplus;

import android.view.View;
import android.widget.PopupWindow;

import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.StringUtils;

final class DashboardDismissListener implements PopupWindow.OnDismissListener {
    final AlmondPlusActivity activity;

    DashboardDismissListener(AlmondPlusActivity almondPlusActivity) {
        activity = almondPlusActivity;
    }

    @Override
    public final void onDismiss() {
        // Alpha 0 makes the foreground overlay fully transparent.
        activity.foregroundLayout.getForeground().setAlpha(0);
        AlmondPlusActivity.popupWindow = null;

        if (Dashboard.pendingRefresh) {
            AlmondPlusActivity.updateTitleView();
            // This runs before setCurrentAlmond, so the MAC is compared with the previous almond;
            // the progress dialog appears only when the selection is a different almond.
            if (!((Almond) CloudCommandRouter.almondList.get(Dashboard.selectedAlmondIndex)).getMac().equals(CurrentAlmond.getCurrentMac())) {
                AlmondPlusActivity.showProgressDialog(activity.getResources().getString(R.string.connecting_to_almond), null, 0);
            }
            CurrentAlmond.setCurrentAlmond((Almond) CloudCommandRouter.almondList.get(Dashboard.selectedAlmondIndex), Dashboard.selectedAlmondIndex, false, AlmondPlusActivity.currentActivity);
            // The flag is cleared after the switch, so a later dismiss without a new selection
            // skips this block.
            Dashboard.pendingRefresh = false;
            if (((Almond) CloudCommandRouter.almondList.get(Dashboard.selectedAlmondIndex)).firmwareVersion != null && !StringUtils.isBlank(((Almond) CloudCommandRouter.almondList.get(Dashboard.selectedAlmondIndex)).firmwareVersion)) {
                MainActivity.checkUpdateRequired(((Almond) CloudCommandRouter.almondList.get(Dashboard.selectedAlmondIndex)).firmwareVersion);
                // The reconnect state is set only when connected and when the tag of
                // non_cloud_message, read as text, differs from the non_cloud string.
                if (CurrentAlmond.connected && !activity.findViewById(R.id.non_cloud_message).getTag().toString().equals(activity.getString(R.string.non_cloud))) {
                    activity.reconnect = true;
                    activity.findViewById(R.id.connect_progress).setVisibility(View.GONE);
                    activity.findViewById(R.id.connect_text).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.progress_frame).setVisibility(View.GONE);
                    activity.findViewById(R.id.connection_manage).setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
