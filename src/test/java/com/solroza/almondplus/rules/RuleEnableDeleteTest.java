/*
 * Works the rules tab's per-row controls against the fake cloud's rule store. Tapping a rule's
 * switch flips that rule's Valid field in the store, and the delete button followed by its
 * confirmation removes the rule. Each step waits on the store's JSON and not on the UI, then
 * checks the list. The test ends by checking the exact order of the 1061 commands that were sent.
 */
package com.solroza.almondplus.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Switch;

import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RuleEnableDeleteTest extends TabTest {

    @Test
    public void aRuleIsEnabledDisabledAndDeletedFromTheRulesTab() throws Exception {
        Activity tabs = openTab("owner@example.com", "secret123", R.id.one);
        JSONObject rules = AppHost.cloud.almond("251176217041064").getJSONObject("Rules");

        ListView list = tabs.findViewById(R.id.list_rules);
        // The wait that follows is for Valid to become "true", so this tap has to send the enable
        // for rule 2.
        AppHost.tap(shownRow(list, "Door opens light").findViewById(R.id.enable_rule_switch));
        assertTrue(host.runUntil(() -> "true".equals(rules.optJSONObject("2").optString("Valid")), 10000));
        // A second of host time lets the list redraw before the switch's checked state is read.
        host.run(1000);
        assertTrue(((Switch) shownRow(list, "Door opens light").findViewById(R.id.enable_rule_switch)).isChecked());

        // The same tap on rule 1 turns it off, so its stored Valid becomes "false".
        AppHost.tap(shownRow(list, "Porch off at night").findViewById(R.id.enable_rule_switch));
        assertTrue(host.runUntil(() -> "false".equals(rules.optJSONObject("1").optString("Valid")), 10000));

        AppHost.tap(shownRow(list, "Porch off at night").findViewById(R.id.rule_expand_del));
        host.run(300);
        // Tapping delete only asks for confirmation; the rule goes once the positive button is
        // pressed.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        AppHost.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(host.runUntil(() -> !rules.has("1"), 10000));
        // the row that the list shows holds the rule that is left
        assertTrue(host.runUntil(() -> list.getChildCount() == 1 && byText(list.getChildAt(0), "Door opens light") != null, 10000));
        assertNull(byText(list.getChildAt(0), "Porch off at night"));
        // Exactly two ValidateRule commands, one for each switch tap, then a single RemoveRule, in
        // the order the taps were made.
        assertEquals("[1061 ValidateRule, 1061 ValidateRule, 1061 RemoveRule]",
                AppHost.cloud.received.stream().filter(c -> c.startsWith("1061")).collect(java.util.stream.Collectors.toList()).toString());
    }
}
