package com.solroza.almondplus.rules;

import android.view.View;

import com.solroza.almondplus.helpScreens.HelpCenterFragment;

/**
 * Help button of the rule list: opens the "Rules" quick tip.
 */
final class RuleHelpClickListener implements View.OnClickListener {
    final RuleListFragment owner;

    RuleHelpClickListener(RuleListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        HelpCenterFragment.openHelpTopic(owner.getActivity(), "Quick Tips", "Rules");
    }
}
