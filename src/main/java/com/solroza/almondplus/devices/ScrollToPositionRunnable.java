/*
 * Runnable that smoothly scrolls the fragment's listView to a stored position, so the scroll can
 * be posted to run later.
 */
package com.solroza.almondplus.devices;

final class ScrollToPositionRunnable implements Runnable {
    final SensorFragment fragment;
    final int position;

    ScrollToPositionRunnable(SensorFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public final void run() {
        fragment.listView.smoothScrollToPosition(position);
    }
}
