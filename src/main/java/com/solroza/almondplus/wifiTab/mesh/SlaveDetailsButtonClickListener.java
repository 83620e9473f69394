/*
 * Opens Mesh_Refactor for the current slave when Dashboard.isModeRestricted returns true. It
 * passes a FromSlaveDetails flag and the slave's unique name and location as extras. Otherwise it
 * only shows the mode change toast.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.content.Intent;
import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.util.AppUtils;

final class SlaveDetailsButtonClickListener implements View.OnClickListener {

    final AlmondStatus status;

    SlaveDetailsButtonClickListener(final AlmondStatus status) {
        this.status = status;
    }

    @Override
    public final void onClick(View v) {
        // Note the negation: the toast path runs when isModeRestricted returns false.
        if (!Dashboard.isModeRestricted()) {
            AppUtils.showToast(status.getResources().getString(R.string.modeChangePopupMessage), status);
        }else {
            Intent i = new Intent(status.activity, Mesh_Refactor.class);
            i.putExtra("FromSlaveDetails", true);
            i.putExtra("SlaveUniqueName", status.slaveDetails.slaveUniqueName);
            i.putExtra("Location", status.slaveDetails.location);
            status.activity.startActivity(i);
        }
    }

}
