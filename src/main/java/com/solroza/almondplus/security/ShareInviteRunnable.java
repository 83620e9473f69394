/*
 * On a successful invite, shows the invite_sent toast with the owner's context and then calls
 * owner.cancel().
 */
package com.solroza.almondplus.security;

import com.solroza.almondplus.R;
import com.solroza.almondplus.util.AppUtils;

final class ShareInviteRunnable implements Runnable {

    final ShareFragment owner;

    ShareInviteRunnable(ShareFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppUtils.showToast(owner.getString(R.string.invite_sent), owner.context);
        owner.cancel();
    }
}
