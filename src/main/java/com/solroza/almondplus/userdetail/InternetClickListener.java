/*
 * Click listener for the Internet section's action button that asks its adapter to show the popup
 * notices for "Internet".
 */
package com.solroza.almondplus.userdetail;

import android.view.View;

final class InternetClickListener implements View.OnClickListener {
    final NetworkAdapter owner;

    InternetClickListener(NetworkAdapter value) {
        this.owner = value;
    }

    @Override
    public final void onClick(View view) {
        this.owner.showPopupFor("Internet");
    }
}
