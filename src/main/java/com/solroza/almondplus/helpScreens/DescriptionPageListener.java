/*
 * Forwards every pager page selection to DescriptionHelp.updateNavigation, so the dots and buttons
 * follow the visible page.
 */
package com.solroza.almondplus.helpScreens;

import android.support.v4.view.ViewPager;

final class DescriptionPageListener extends ViewPager.SimpleOnPageChangeListener {
    final DescriptionHelp help;

    DescriptionPageListener(DescriptionHelp help) {
        super();
        this.help = help;
    }

    @Override
    public final void onPageSelected(int position) {
        help.updateNavigation();
    }
}
