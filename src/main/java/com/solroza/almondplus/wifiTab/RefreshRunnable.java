package com.solroza.almondplus.wifiTab;

/**
 * The almond's name changed (85): the tiles and the menu are built again.
 */
final class RefreshRunnable implements Runnable {
    final RouterFragment fragment;

    RefreshRunnable(RouterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.populateMenu(false);
    }
}
