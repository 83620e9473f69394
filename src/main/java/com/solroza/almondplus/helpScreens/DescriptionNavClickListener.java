/*
 * Handles clicks on the description screen's controls: done, skip and back close the activity,
 * while next and previous move the pager one page forward or back.
 */
package com.solroza.almondplus.helpScreens;

import android.view.View;

import com.solroza.almondplus.R;

final class DescriptionNavClickListener implements View.OnClickListener {
    final DescriptionHelp help;

    private DescriptionNavClickListener(DescriptionHelp description) {
        this.help = description;
    }

    /**
     * The byte parameter is never used; this constructor only passes the activity to the private
     * one.
     */
    DescriptionNavClickListener(DescriptionHelp description, byte b) {
        this(description);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.descriptionDone : // fall through
            case R.id.descriptionSkip : // fall through
            case R.id.descriptionBack : {
                help.finish();
                break;
            }
            case R.id.descriptionNext : {
                // updateNavigation hides next on the last page, so this step is reached only from
                // an earlier page.
                help.viewPager.setCurrentItem(help.viewPager.getCurrentItem() + 1);
                break;
            }
            case R.id.descriptionPrevious: {
                help.viewPager.setCurrentItem(help.viewPager.getCurrentItem() - 1);
                break;
            }
        }
    }
}
