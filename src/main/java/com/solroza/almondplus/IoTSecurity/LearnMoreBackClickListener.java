/*
 * Click handler that forwards every tap to onBackPressed on the LearnMoreIoT page it was built
 * with.
 */
package com.solroza.almondplus.IoTSecurity;

import android.view.View;

final class LearnMoreBackClickListener implements View.OnClickListener {
    final LearnMoreIoT page;

    LearnMoreBackClickListener(LearnMoreIoT learnMore) {
        super();
        this.page = learnMore;
    }

    @Override
    public final void onClick(View view) {
        this.page.onBackPressed();
    }

}
