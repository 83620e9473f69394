/*
 * Turns a value picked in the schedule-style device view into a rule entry and hands it to the
 * owning RuleItemView. In edit mode the entry for the owner's device and the row number is reused
 * from the rule's primary items, or created if missing; otherwise a fresh entry is built that is
 * not in any list.
 */
package com.solroza.almondplus.rules;

import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;

final class DeviceEventListener implements CommandListener {
    final RuleItemView owner;

    DeviceEventListener(RuleItemView view) {
        this.owner = view;
    }


    @Override
    public final void onAction(ElementRow row, String value, String preDelay) {
        Logger.e("checkFlow", "came to eventListener with value " + value);
        final RuleEntry entry;
        if (this.owner.editMode)
            entry = this.owner.findEntry(this.owner.deviceId, row.rowNo, false, false, true);
        else
            entry = this.owner.createEntry(this.owner.deviceId, row.rowNo, false, false);
        entry.value = value;
        // Only row 1 stores a pre-delay, parsed as an integer from the third callback argument;
        // other rows keep the found entry's pre-delay, or 0 for a new one.
        if (row.rowNo == 1) {
            entry.preDelay = (ParseUtils.toInt(preDelay));
        }

        this.owner.onEntryChanged(entry, this.owner.editMode, false, this.owner.rule.readOnly);
    }
}
