/*
 * Opens this app's store listing, first through a market: Uri and, when no activity handles that,
 * through the store page's web address.
 */
package com.solroza.almondplus.moreTab;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

final class PlayStoreLauncher implements Runnable {
    final MoreClickListener parent;

    PlayStoreLauncher(MoreClickListener moreClickListener) {
        this.parent = moreClickListener;
    }

    @Override
    public final void run() {
        Uri marketUri = Uri.parse(
                "market://details?id=" + parent.fragment.activity.getPackageName());
        final Intent i = new Intent(Intent.ACTION_VIEW, marketUri);
        // NO_HISTORY keeps the store out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as its own task; the web fallback sets none of these flags.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            parent.fragment.startActivity(i);
        } catch (ActivityNotFoundException anf) {
            parent.fragment.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + parent.fragment.activity.getPackageName())));
        }
    }
}
