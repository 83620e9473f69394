/*
 * Click handler that forwards every tap on its view to the detail page's onBackPressed.
 */
package com.solroza.almondplus.IoTSecurity;

import android.view.View;

final class BackClickListener2 implements View.OnClickListener {
    final IOTDetailPage page;

    BackClickListener2(IOTDetailPage detailPage) {
        this.page = detailPage;
    }

    @Override
    public final void onClick(View view) {
        this.page.onBackPressed();
    }
}
