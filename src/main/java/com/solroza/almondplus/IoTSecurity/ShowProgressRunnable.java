/*
 * Carries a connection status code to the UI thread and passes it to the description page's
 * handleProgress.
 */
package com.solroza.almondplus.IoTSecurity;

final class ShowProgressRunnable implements Runnable {
    final IOTDescriptionPage page;
    final int index;

    ShowProgressRunnable(IOTDescriptionPage iotdescriptionpage, int i) {
        page = iotdescriptionpage;
        index = i;
    }

    @Override
    public final void run() {
        page.handleProgress(index);
    }
}
