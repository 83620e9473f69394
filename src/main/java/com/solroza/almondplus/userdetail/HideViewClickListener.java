/*
 * Hides the view given at construction by setting it GONE, whichever view was clicked, so a popup
 * notice's close button removes just that notice.
 */
package com.solroza.almondplus.userdetail;

import android.view.View;

final class HideViewClickListener implements View.OnClickListener {
    final View view;
    final NetworkAdapter owner;

    HideViewClickListener(NetworkAdapter owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onClick(View clicked) {
        view.setVisibility(View.GONE);
    }
}
