package com.solroza.almondplus.wifiTab.mesh;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.AppUtils;

/**
 * Shows the errFetchingStatus string as a toast, with the AlmondStatus screen serving as both
 * string source and toast context.
 */
final class ShowErrorMessageTask implements Runnable {

    final AlmondStatus status;

    ShowErrorMessageTask(final AlmondStatus status) {
        this.status = status;
    }

    @Override
    public final void run() {
        AppUtils.showToast(status.getString(R.string.errFetchingStatus), status);
    }

}
