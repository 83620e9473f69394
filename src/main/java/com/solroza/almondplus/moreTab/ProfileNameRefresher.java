/*
 * Runnable posted to the UI thread for command 11106; it only refreshes the fragment's displayed
 * user name.
 */
package com.solroza.almondplus.moreTab;

final class ProfileNameRefresher implements Runnable {
    final MoreFragment owner;

    ProfileNameRefresher(MoreFragment moreFragment) {
        this.owner = moreFragment;
    }

    @Override
    public final void run() {
        owner.updateUserName();
    }

}
