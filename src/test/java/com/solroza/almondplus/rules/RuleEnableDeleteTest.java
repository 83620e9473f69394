package com.solroza.almondplus.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

        ((Switch) row(tabs.findViewById(R.id.list_rules), "Door opens light").findViewById(R.id.enable_rule_switch)).setChecked(true);
        assertTrue(host.runUntil(() -> "true".equals(rules.optJSONObject("2").optString("Valid")), 10000));
        assertTrue(host.runUntil(() -> ((Switch) row(tabs.findViewById(R.id.list_rules), "Door opens light")
                .findViewById(R.id.enable_rule_switch)).isChecked(), 10000));

        ((Switch) row(tabs.findViewById(R.id.list_rules), "Porch off at night").findViewById(R.id.enable_rule_switch)).setChecked(false);
        assertTrue(host.runUntil(() -> "false".equals(rules.optJSONObject("1").optString("Valid")), 10000));

        row(tabs.findViewById(R.id.list_rules), "Porch off at night").findViewById(R.id.rule_expand_del).performClick();
        host.run(300);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(() -> !rules.has("1"), 10000));
        ListView list = tabs.findViewById(R.id.list_rules);
        assertTrue(host.runUntil(() -> rows(list).size() == 1, 10000));
        assertFalse(row(list, "Door opens light") == null);
        assertEquals("[1061 ValidateRule, 1061 ValidateRule, 1061 RemoveRule]",
                AppHost.cloud.received.stream().filter(c -> c.startsWith("1061")).collect(java.util.stream.Collectors.toList()).toString());
    }
}
