package com.solroza.almondplus.helpScreens;

import android.support.v4.view.bi;

final class DescriptionPageListener extends bi {
    final DescriptionHelp help;

    DescriptionPageListener(DescriptionHelp help) {
        super();
        this.help = help;
    }

    /**
     * Each call refreshes the dots and arrows in DescriptionHelp.
     */
    @Override
    public final void b(int position) {
        help.updateNavigation();
    }
}
