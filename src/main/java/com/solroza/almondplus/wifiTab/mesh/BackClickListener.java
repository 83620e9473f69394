/*
 * Forwards a view click to the wrapped Mesh_Refactor screen's onBackPressed, so the clicked view
 * acts like the back key.
 */
package com.solroza.almondplus.wifiTab.mesh;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final Mesh_Refactor refactor;

    BackClickListener(final Mesh_Refactor refactor) {
        this.refactor = refactor;
    }

    @Override
    public final void onClick(View v) {
        refactor.onBackPressed();
    }

}
