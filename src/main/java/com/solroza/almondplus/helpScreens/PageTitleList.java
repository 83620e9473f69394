/*
 * Holds localized screen titles read from string resources through the given fragment.
 * ScreenSlidePageFragment checks a screen's title against this list to decide whether its
 * description goes into a WebView instead of the scrolling text view.
 */
package com.solroza.almondplus.helpScreens;

import com.solroza.almondplus.R;

import java.util.ArrayList;

final class PageTitleList extends ArrayList {
    final ScreenSlidePageFragment fragment;

    /**
     * Calls getString on the fragment, so it must be built while the fragment is attached, as it
     * is in onCreateView.
     */
    PageTitleList(ScreenSlidePageFragment fragment) {
        super();
        this.fragment = fragment;
        add(fragment.getString(R.string.h_rule_title));
        add(fragment.getString(R.string.h_tips_subtitle_text));
        add(fragment.getString(R.string.h_faq_subtitle_text));
        add(fragment.getString(R.string.h_create_rule_subtitle_text));
        add(fragment.getString(R.string.h_dash_welcome_subtitle_text));
        add(fragment.getString(R.string.h_dashboard_enable_notify_subtitle_text));
        add(fragment.getString(R.string.h_dash_disable_notify_subtitle_text));
        add(fragment.getString(R.string.h_dash_fav_subtitle_text));
        add(fragment.getString(R.string.h_dash_edit_notify_subtitle_text));
        add(fragment.getString(2131231402));
        add(fragment.getString(2131231410));
    }
}
