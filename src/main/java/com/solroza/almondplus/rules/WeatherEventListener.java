/*
 * Records weather selections from ScheduleSelectorView as rule entries, but only when the owner's
 * device id is 502 and the owner is in edit mode; otherwise the callback does nothing. The entry
 * for the row number is reused from primaryItems or created, then reported through onEntryChanged.
 */
package com.solroza.almondplus.rules;

import com.solroza.almondplus.customObjects.callbacks.CommandListener;
import com.solroza.almondplus.devicedata.ElementRow;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;

final class WeatherEventListener implements CommandListener {
    final RuleItemView owner;

    WeatherEventListener(RuleItemView view) {
        this.owner = view;
    }

    @Override
    public final void onAction(ElementRow row, String value, String preDelay) {
        Logger.e("checkFlow", "came to eventListener 2 with value " + value);
        if (this.owner.deviceId == 502) {
            if (this.owner.editMode) {
                final RuleEntry entry = this.owner.findEntry(this.owner.deviceId, row.rowNo, false, false, true);

                entry.value = value;

                if (row.rowNo == 1) {
                    entry.preDelay = (ParseUtils.toInt(preDelay));
                }

                // Rows 3 to 5 take a comparison: the third argument, or "=" when it is null, is
                // mapped through ParseUtils.defaults into condition. Row 1 instead uses that
                // argument as an integer pre-delay, which RuleCommand sends as the weather
                // trigger's Value.
                if (row.rowNo == 3 || row.rowNo == 4 || row.rowNo == 5) {
                    if (preDelay != null) {
                        entry.condition = (String) ParseUtils.defaults.get(preDelay);
                    } else
                        entry.condition = (String) ParseUtils.defaults.get("=");
                }
                this.owner.onEntryChanged(entry, this.owner.editMode, false, this.owner.rule.readOnly);
            }
        }
    }
}
