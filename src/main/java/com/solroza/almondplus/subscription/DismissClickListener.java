/*
 * Click listener that closes the MySubscription details popup; that popup must already exist,
 * since dismiss is called without a null check.
 */
package com.solroza.almondplus.subscription;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final MySubscription subscription;

    DismissClickListener(MySubscription mySubscription) {
        this.subscription = mySubscription;
    }

    public final void onClick(View view) {
        this.subscription.detailsPopup.dismiss();
    }
}
