/*
 * Positive-button handler of the delete-rule dialog. On tap it sends a RuleCommand tagged
 * "RemoveRule" through the fragment, passing the rule's label with it, then shows an updating-rule
 * progress dialog. It then rebuilds the rule list straight away, without waiting for any reply to
 * the command.
 */
package com.solroza.almondplus.scenes;

import android.content.DialogInterface;
import android.content.res.Resources;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.rules.RuleCommand;
import com.solroza.almondplus.rules.ScheduleConfig;

final class RemoveRuleDialogListener implements android.content.DialogInterface.OnClickListener {
    final ScenesFragment f;
    final ScheduleConfig scene;
    final Resources temp;

    RemoveRuleDialogListener(ScenesFragment scenesfragment, ScheduleConfig rule, Resources resources) {
        f = scenesfragment;
        scene = rule;
        temp = resources;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        f.sendRequest(new RuleCommand(scene, "RemoveRule"), scene.label, null);
        AlmondPlusActivity.showProgressDialog(temp.getString(R.string.msg_updating_rule), null, 0);
        f.loadRules();
    }
}
