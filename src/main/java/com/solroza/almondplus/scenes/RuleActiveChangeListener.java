/*
 * Reacts to the active switch on a rule row. When Dashboard.isModeRestricted() returns true and
 * the status is 1, it records the new state on the rule, sends it as a "ValidateRule" command,
 * shows a progress dialog and reloads the rules; in the other cases it puts the switch back and
 * shows a toast.
 */
package com.solroza.almondplus.scenes;

import android.widget.CompoundButton;
import android.widget.Switch;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.rules.RuleCommand;
import com.solroza.almondplus.rules.ScheduleConfig;
import com.solroza.almondplus.util.AppUtils;

final class RuleActiveChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ScenesFragment owner;
    /**
     * The switch whose text and checked state this listener updates; scene is the rule it stands
     * for.
     */
    final Switch activeLabel;
    final ScheduleConfig scene;

    RuleActiveChangeListener(ScenesFragment fragment, Switch s, ScheduleConfig e) {
        owner = fragment;
        activeLabel = s;
        scene = e;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (Dashboard.isModeRestricted()) {
            if (ConnectionManager.status != 1) {
                // the change cannot be sent, so the switch goes back
                activeLabel.setChecked(!isChecked);
                AppUtils.showToast("Network Down", owner.getContext());
            } else if (isChecked) {
                activeLabel.setText("Active");
                scene.active = true;
                // The rule's label goes with the command, and loadRules runs right after the send
                // without waiting for a reply.
                owner.sendRequest(new RuleCommand(scene, "ValidateRule"), scene.label, null);
                AlmondPlusActivity.showProgressDialog(owner.getResources().getString(2131231580), null, 0);
                owner.loadRules();
            } else {
                activeLabel.setText("InActive");
                scene.active = false;
                owner.sendRequest(new RuleCommand(scene, "ValidateRule"), scene.label, null);
                AlmondPlusActivity.showProgressDialog(owner.getResources().getString(2131231951), null, 0);
                owner.loadRules();
            }
        } else {
            String state = "";
            // The switch is reverted first and the word is read from the reverted state: turning a
            // rule off (isChecked false) sets it back to checked, so the toast names "Deactivate".
            activeLabel.setChecked(!isChecked);
            if (activeLabel.isChecked()) {
                state = "Deactivate";
            } else {
                state = "Activate";
            }
            if (ConnectionManager.status != 1) {
                AppUtils.showToast("Network Down", owner.getContext());
            } else {
                AppUtils.showToast(String.format(owner.getResources().getString(2131232846), state), owner.getContext());

            }
        }
    }
}
