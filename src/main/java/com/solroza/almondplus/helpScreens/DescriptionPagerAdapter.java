package com.solroza.almondplus.helpScreens;

import android.support.v4.app.Fragment;
import android.support.v4.app.aq;
import android.support.v4.app.w;

import com.solroza.almondplus.util.Logger;

final class DescriptionPagerAdapter extends aq {
    final DescriptionHelp help;

    public DescriptionPagerAdapter(DescriptionHelp description, w manager) {
        super(manager);
        this.help = description;
    }

    /**
     * The page count is the section's screenCount; a count of 1 hides the navigation in
     * DescriptionHelp.
     */
    @Override
    public final int c() {
        return help.helpTopic.screenCount;
    }

    @Override
    public final Fragment a(int index) {
        Logger.d("DESCRIPTION_HELP", "position " + index);
        return ScreenSlidePageFragment.newInstance(index);
    }
}
