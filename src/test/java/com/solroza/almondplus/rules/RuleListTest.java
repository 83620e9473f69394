/*
 * Checks the rules tab's first view of the almond's rules: exactly two rows, the state of each
 * row's switch, and the time and day summary of the nightly rule.
 */
package com.solroza.almondplus.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Switch;

import com.solroza.almondplus.R;

import org.junit.Test;

public class RuleListTest extends TabTest {

    @Test
    public void theRulesTabListsTheAlmondsRulesWithTheirStateAndSummary() throws Exception {
        Activity tabs = openTab("owner@example.com", "secret123", R.id.one);

        ListView list = tabs.findViewById(R.id.list_rules);
        // Exactly two rows, one for each rule in the almond's store.
        assertEquals(2, rows(list).size());
        Switch night = row(list, "Porch off at night").findViewById(R.id.enable_rule_switch);
        Switch door = row(list, "Door opens light").findViewById(R.id.enable_rule_switch);
        // The nightly rule shows as enabled and the door rule as disabled.
        assertTrue(night.isChecked());
        assertTrue(!door.isChecked());
        // the summary: at 22:00 every day, the porch switch off
        assertNotNull(byText(row(list, "Porch off at night"), "22:00"));
        assertNotNull(byText(row(list, "Porch off at night"), "Everyday"));
    }
}
