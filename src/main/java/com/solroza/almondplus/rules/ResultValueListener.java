/*
 * Takes indexed values from the colour control built in RuleItemView.buildFlowView, writes each
 * into the matching result entry and reports that entry through onEntryChanged. Indexes 3 and 4
 * always map to item2 and item4; item1 is matched on index 5 for device type 48 or index 1 for
 * type 32.
 */
package com.solroza.almondplus.rules;

import com.solroza.almondplus.customObjects.callbacks.IndexedValueListener;

final class ResultValueListener implements IndexedValueListener {
    final RuleItemView owner;
    final RuleEntry item1;
    final RuleEntry item2;
    final RuleEntry item4;
    final int deviceType;

    /**
     * The second argument becomes item2 and the third becomes item4, so buildFlowView passes its
     * index-3 entry second and its index-4 entry third.
     */
    ResultValueListener(RuleItemView view, RuleEntry rule4, RuleEntry rule3, int value, RuleEntry item1) {
        this.owner = view;
        this.item4 = rule3;
        this.item2 = rule4;
        this.deviceType = value;
        this.item1 = item1;
    }

    @Override
    public final void onIndexValue(int index, String value) {
        if (index == 3) {
            this.item2.value = value;
            this.owner.onEntryChanged(this.item2, false, false, this.owner.rule.readOnly);
        } else if (index == 4) {
            this.item4.value = value;
            this.owner.onEntryChanged(this.item4, false, false, this.owner.rule.readOnly);
        } else if ((this.deviceType == 48 && index == 5) || (this.deviceType == 32 && index == 1)) {
            this.item1.value = value;
            this.owner.onEntryChanged(this.item1, false, false, this.owner.rule.readOnly);
        }
    }
}
