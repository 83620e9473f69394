/*
 * Shows a short toast saying the save failed, built from the page's application context.
 */
package com.solroza.almondplus.IoTSecurity;

import android.widget.Toast;

final class SaveFailedRunnable2 implements Runnable {
    final IOTDetailPage page;

    SaveFailedRunnable2(IOTDetailPage detailPage) {
        this.page = detailPage;
    }

    @Override
    public final void run() {
        Toast.makeText(page.getApplicationContext(), "Sorry! could not save ", Toast.LENGTH_SHORT).show();
    }
}
