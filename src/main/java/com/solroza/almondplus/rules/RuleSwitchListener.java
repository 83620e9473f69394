/*
 * Reacts to a rule's on/off switch in the list. When changes are allowed it updates the rule copy,
 * sends it with a ValidateRule command, shows a progress message and redraws the list; otherwise
 * it flips the switch back and explains why.
 */
package com.solroza.almondplus.rules;

import android.widget.CompoundButton;
import android.widget.Switch;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.util.AppUtils;

final class RuleSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final RuleListFragment owner;
    final Switch toggle;
    final ScheduleConfig rule;

    RuleSwitchListener(RuleListFragment owner, Switch toggle, ScheduleConfig rule) {
        this.owner = owner;
        this.toggle = toggle;
        this.rule = rule;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When Dashboard.isModeRestricted() returns false, the change is undone and the alert
        // wording follows the restored state. For example, turning a rule off puts the switch back
        // to checked, and the alert says "Deactivate".
        if (!Dashboard.isModeRestricted()) {
            toggle.setChecked(!isChecked);
            String actionText = toggle.isChecked() ? "Deactivate" : "Activate";
            AppUtils.showAlertDialog(owner.getContext(), String.format(owner.getResources().getString(R.string.You_cannot_change_anything_Please_change_your_mode), actionText), true);
            return;
        }
        if (isChecked) {
            toggle.setText("Active");
            rule.active = true;
        } else {
            toggle.setText("InActive");
            rule.active = false;
        }
        owner.statusText = isChecked ? "Actived" : "Deactived";
        RuleCommand command = new RuleCommand(rule, "ValidateRule");
        owner.sendRequest(command, rule.label, null);
        String message = isChecked ? owner.getResources().getString(R.string.Succefully_rule_activedd) : owner.getResources().getString(R.string.Successfully_rule_deactivedd);
        AlmondPlusActivity.showProgressDialog(message, null, 0);
        // displayRules rebuilds every row, so this switch and this listener are replaced by new
        // ones.
        owner.displayRules();
    }
}
