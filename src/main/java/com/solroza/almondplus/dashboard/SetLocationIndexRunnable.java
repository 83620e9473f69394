/*
 * Binds an index to a later SetLocation.handleStatus call, which is made when this runs.
 */
package com.solroza.almondplus.dashboard;

final class SetLocationIndexRunnable implements Runnable {
    final SetLocation location;
    final int index;

    SetLocationIndexRunnable(SetLocation location, int index) {
        this.location = location;
        this.index = index;
    }

    @Override
    public final void run() {
        location.handleStatus(index);
    }
}
