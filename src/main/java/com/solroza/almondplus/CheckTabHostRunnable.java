/*
 * Runnable that closes the shared progress dialog. When CurrentAlmond reports no connection, it
 * also hides the connection widgets and refreshes the title and the current fragment; when
 * connected, it only closes the dialog.
 */
package com.solroza.almondplus;

import android.view.View;

import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.Logger;

final class CheckTabHostRunnable implements Runnable {
    final AlmondPlusActivity activity;

    CheckTabHostRunnable(AlmondPlusActivity almondPlusActivity) {
        activity = almondPlusActivity;
    }

    @Override
    public final void run() {
        // The dialog is closed in both cases, before the connection check.
        AlmondProgressDialog.dismissProgress(AlmondPlusActivity.progressDialog);
        if (!CurrentAlmond.connected) {
            Logger.d("checkTabHost", "in non cloud else");
            activity.findViewById(R.id.connect_text).setVisibility(View.GONE);
            activity.findViewById(R.id.progress_frame).setVisibility(View.GONE);
            activity.findViewById(R.id.connection_manage).setVisibility(View.GONE);

            activity.updateTitle(CurrentAlmond.almondName);
            AlmondPlusActivity.updateTitleView();
            // currentFragment is static and may be unset, so the refresh is skipped when it is
            // null.
            if (AlmondPlusActivity.currentFragment != null) {
                AlmondPlusActivity.currentFragment.refreshView();
            }
        }
    }
}
