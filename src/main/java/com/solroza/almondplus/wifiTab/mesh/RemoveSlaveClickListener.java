/*
 * Click handler that logs the removal request under the AlmondStatus tag and passes the clicked
 * view on to AlmondStatus.removeSlave.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.view.View;

import com.solroza.almondplus.util.Logger;

final class RemoveSlaveClickListener implements View.OnClickListener {

    final AlmondStatus status;

    RemoveSlaveClickListener(final AlmondStatus status) {
        this.status = status;
    }

    @Override
    public final void onClick(View v) {
        Logger.d("AlmondStatus", "almond remove issued");
        status.removeSlave(v);
    }

}
