/*
 * Supplies the description pager's pages. The count comes from the host activity's
 * helpTopic.screenCount, and each page is a ScreenSlidePageFragment built from its index.
 */
package com.solroza.almondplus.helpScreens;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solroza.almondplus.util.Logger;

final class DescriptionPagerAdapter extends FragmentStatePagerAdapter {
    final DescriptionHelp help;

    public DescriptionPagerAdapter(DescriptionHelp description, FragmentManager manager) {
        super(manager);
        this.help = description;
    }

    @Override
    public final int getCount() {
        // helpTopic must already be set when the pager first asks for the count, which is why
        // onCreate reads the extra before creating this adapter.
        return help.helpTopic.screenCount;
    }

    @Override
    public final Fragment getItem(int index) {
        Logger.d("DESCRIPTION_HELP", "position " + index);
        return ScreenSlidePageFragment.newInstance(index);
    }
}
