/*
 * Runnable that shows the loader message for a UserDetailComponent, passing in its previous
 * progress dialog and keeping the returned one so later isShowing and dismissProgress calls see
 * it.
 */
package com.solroza.almondplus.userdetail;

import com.solroza.almondplus.R;
import com.solroza.almondplus.progress.AlmondProgressDialog;

final class ShowProgressRunnable2 implements Runnable {
    final UserDetailComponent owner;

    ShowProgressRunnable2(UserDetailComponent component) {
        this.owner = component;
    }

    @Override
    public final void run() {
        this.owner.progressDialog = AlmondProgressDialog.showProgress(this.owner.context, this.owner.resources.getString(R.string.loader_message), null, this.owner.progressDialog, 10000);
    }
}
