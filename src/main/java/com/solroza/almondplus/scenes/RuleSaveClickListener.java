/*
 * Switches the scenes screen to its rules view: it sets owner.isRule, opens the rules help topic
 * when the user is logged in and checkFirstVisit returns 0, and then loads the rules.
 */
package com.solroza.almondplus.scenes;

import android.view.View;

import com.solroza.almondplus.helpScreens.HelpCenterFragment;
import com.solroza.almondplus.util.AppUtils;

final class RuleSaveClickListener implements View.OnClickListener {
    final ScenesFragment owner;

    RuleSaveClickListener(ScenesFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Set before loadRules, so the refresh and the add button both act on rules.
        owner.isRule = true;

        if (AppUtils.isUserLoggedIn() && HelpCenterFragment.checkFirstVisit("help_rules", owner.getActivity()) == 0) {
            HelpCenterFragment.openHelpTopic(owner.getActivity(), "Quick Tips", "Rules");
        }
        owner.loadRules();
    }
}
