/*
 * Click handler for the description page's back image; a click runs the page's onBackPressed, the
 * same path as the hardware back key.
 */
package com.solroza.almondplus.IoTSecurity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final IOTDescriptionPage page;

    BackClickListener(IOTDescriptionPage iotdescriptionpage) {
        page = iotdescriptionpage;
    }

    @Override
    public final void onClick(View v) {
        page.onBackPressed();
    }
}
