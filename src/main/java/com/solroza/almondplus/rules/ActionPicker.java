/*
 * Editor view for one action device. When the picker reports an entry change with its first flag
 * cleared, it appends a copy of that entry to the rule's action list and calls
 * refreshRules(false). Schedule changes do nothing here.
 */
package com.solroza.almondplus.rules;

import android.content.Context;
import android.view.View;

final class ActionPicker extends RuleItemView
{
    final RuleEditFragment fragment;
    
    ActionPicker(final RuleEditFragment fragment, final Context context, final View view, final ScheduleConfig scheduleConfig, final String s, final int n) {
        super(context, view, scheduleConfig, s, n, false);
        this.fragment = fragment;
    }
    
    @Override
    public final void onEntryChanged(final RuleEntry ruleEntry, final boolean b, final boolean b2, final boolean b3) {
        if (!b) {
            final RuleEntry ruleEntry2 = new RuleEntry(this.rule);
            ruleEntry2.deviceId = ruleEntry.deviceId;
            ruleEntry2.index = ruleEntry.index;
            ruleEntry2.value = ruleEntry.value;
            ruleEntry2.isModeEvent = ruleEntry.isModeEvent;
            // flags takes the list size at the moment of insertion, so the third action gets 2.
            // RuleEditCallbacks.onRuleChanged finds actions by this value.
            ruleEntry2.flags = this.rule.secondaryItems.size();
            this.rule.secondaryItems.add(ruleEntry2);
            this.fragment.refreshRules(false);
        }
    }
    
    @Override
    public final void onScheduleChanged(final TimeSchedule timeSchedule) {
    }
}
