/*
 * Receives callbacks from the rule list built in populateList. A selection refreshes the
 * fragment's lists and reopens the current editor if it still shows that item. A timing change
 * stores a delay on the matching actions.
 */
package com.solroza.almondplus.rules;

import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

import java.util.List;

final class RuleEditCallbacks extends RuleListView {
    final RuleEditFragment fragment;
    
    RuleEditCallbacks(final RuleEditFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public final void onRuleSelected(final int n, final String s) {
        // The time case reopens the time editor only while the trigger tab is shown and "time" is
        // still the selected trigger.
        if (s.equalsIgnoreCase("time")) {
            this.fragment.refreshRules(true);
            if (s.equalsIgnoreCase(this.fragment.selectedTrigger) && this.fragment.isTriggerTab) {
                this.fragment.showEditorFor("time", "trigger");
            }
        }
        else if (s.equalsIgnoreCase("trigger")) {
            this.fragment.refreshRules(true);
            if (!this.fragment.selectedTrigger.equalsIgnoreCase("time") && !StringUtils.isBlank(this.fragment.selectedTrigger) && this.fragment.isTriggerTab && ParseUtils.toInt(this.fragment.selectedTrigger) == n) {
                this.fragment.showEditorFor(String.valueOf(n), s);
            }
        }
        else {
            this.fragment.refreshRules(false);
            if (!StringUtils.isBlank(this.fragment.selectedAction) && ParseUtils.toInt(this.fragment.selectedAction) == n && !this.fragment.isTriggerTab) {
                this.fragment.showEditorFor(String.valueOf(n), s);
            }
        }
    }
    
    @Override
    public final void onRuleChanged(final RuleEntry ruleEntry, final int n, final int n2) {
        // Folds the two values into one count, so 1 and 30 give 90. Every action whose flags
        // equals the entry's flags receives that count.
        final int n3 = n * 60 + n2;
        for (final RuleEntry ruleEntry2 : (List<RuleEntry>) this.fragment.rule.secondaryItems) {
            if (ruleEntry.flags == ruleEntry2.flags) {
                ruleEntry2.preDelay = n3;
            }
        }
    }
}
