/*
 * Runnable that recolours a UserDetailComponent's status images; its notify posts it to the UI
 * thread.
 */
package com.solroza.almondplus.userdetail;

final class RefreshStatusRunnable implements Runnable {
    final UserDetailComponent owner;

    RefreshStatusRunnable(UserDetailComponent component) {
        this.owner = component;
    }

    @Override
    public final void run() {
        this.owner.updateStatusImages();
    }
}
