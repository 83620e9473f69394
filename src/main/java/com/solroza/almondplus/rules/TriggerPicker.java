/*
 * Editor view for one trigger, either the time schedule or a single device. Device events are
 * merged into the rule's trigger list, and time changes replace the schedule. Both paths then call
 * refreshRules(true) so the lists, title and empty state follow.
 */
package com.solroza.almondplus.rules;

import android.content.Context;
import android.view.View;

import java.util.List;

final class TriggerPicker extends RuleItemView
{
    final RuleEditFragment fragment;
    
    TriggerPicker(final RuleEditFragment fragment, final Context context, final View view, final ScheduleConfig scheduleConfig, final String s, final int n) {
        super(context, view, scheduleConfig, s, n, true);

        this.fragment = fragment;
    }
    
    @Override
    public final void onEntryChanged(final RuleEntry ruleEntry, final boolean b, final boolean b2, final boolean b3) {
        // Only changes whose first flag is set are handled; all others are ignored.
        if (b) {
            boolean b4 = false;
            for (final RuleEntry ruleEntry2 : (List<RuleEntry>) this.fragment.rule.primaryItems) {
                if (ruleEntry2.value == null) {
                    // refreshRules will drop a trigger with no value, so this flag asks it to
                    // rebuild the list anyway.
                    RuleEditFragment.needsRefresh = true;
                }
                // The test passes unless the entry is both a custom and a mode event. Every
                // passing entry with the same deviceId and index takes the new value and
                // condition, so device 5 index 1 changing from "true" to "false" is updated in
                // place.
                if ((!ruleEntry2.isCustomEvent && !ruleEntry2.isModeEvent || !ruleEntry2.isCustomEvent || !ruleEntry2.isModeEvent) && ruleEntry2.deviceId == ruleEntry.deviceId && ruleEntry2.index == ruleEntry.index) {
                    ruleEntry2.value = ruleEntry.value;
                    ruleEntry2.condition = ruleEntry.condition;
                    b4 = true;
                }
            }
            // When nothing matched, a new trigger is appended with the event's fields copied in.
            if (!b4) {
                final RuleEntry ruleEntry3 = new RuleEntry(this.fragment.rule);
                ruleEntry3.deviceId = ruleEntry.deviceId;
                ruleEntry3.index = ruleEntry.index;
                ruleEntry3.value = ruleEntry.value;
                ruleEntry3.isCustomEvent = ruleEntry.isCustomEvent;
                ruleEntry3.isModeEvent = ruleEntry.isModeEvent;
                ruleEntry3.eventValue = ruleEntry.eventValue;
                ruleEntry3.condition = ruleEntry.condition;
                this.fragment.rule.primaryItems.add(ruleEntry3);
            }
            this.fragment.refreshRules(true);
            // The editor is reopened when the second flag is set, or for device 502 index 2.
            if ((b2 || (ruleEntry.deviceId == 502 && ruleEntry.index == 2))) {
                this.fragment.showEditorFor(String.valueOf(ruleEntry.deviceId), "trigger");
            }
        }
    }

    @Override
    public final void onScheduleChanged(final TimeSchedule schedule) {
        final TimeSchedule schedule2 = new TimeSchedule(this.rule);
        // A null schedule installs a new disabled schedule rather than clearing the field, so
        // updateTitle and updateEmptyState can still read enabled.
        if (schedule != null) {
            schedule2.dayOfMonth = schedule.dayOfMonth;
            schedule2.dayOfWeek = schedule.dayOfWeek;
            schedule2.monthOfYear = schedule.monthOfYear;
            schedule2.hour = schedule.hour;
            schedule2.minutes = schedule.minutes;
            schedule2.range = schedule.range;
            schedule2.enabled = schedule.enabled;
            schedule2.label = schedule.label;
            this.rule.schedule = schedule2;
        }
        else {
            schedule2.enabled = false;
            this.rule.schedule = schedule2;
        }
        this.fragment.refreshRules(true);
    }
}
