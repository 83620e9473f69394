/*
 * Calls renderPage on the given NetworkAdapter when run, so a page redraw can be posted as a
 * Runnable.
 */
package com.solroza.almondplus.userdetail;

final class RefreshRunnable implements Runnable {
    final NetworkAdapter fragment;

    RefreshRunnable(NetworkAdapter fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.renderPage();
    }
}
