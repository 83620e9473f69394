/*
 * Click handler that hides the fragment's dynamic_bublesLayout view and sets
 * CloudCommandRouter.loginSuccessful to true.
 */
package com.solroza.almondplus.devices;

import android.view.View;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudCommandRouter;

final class DismissClickListener implements View.OnClickListener {
    final SensorFragment fragment;

    DismissClickListener(SensorFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View v) {
        // getView() is used as non-null, so the click must arrive while the fragment has a view.
        fragment.getView().findViewById(R.id.dynamic_bublesLayout).setVisibility(View.GONE);
        CloudCommandRouter.loginSuccessful = true;
    }
}
