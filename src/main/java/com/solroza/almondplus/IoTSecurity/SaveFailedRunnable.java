/*
 * Shows a short toast on the description page saying that saving failed; notify posts it when a
 * 300011 request has no response.
 */
package com.solroza.almondplus.IoTSecurity;

import android.widget.Toast;

final class SaveFailedRunnable implements Runnable {
    final IOTDescriptionPage page;

    SaveFailedRunnable(IOTDescriptionPage iotdescriptionpage) {
        page = iotdescriptionpage;
    }

    @Override
    public final void run() {
        Toast.makeText(page.context, "Sorry! could not save ", Toast.LENGTH_SHORT).show();
    }
}
