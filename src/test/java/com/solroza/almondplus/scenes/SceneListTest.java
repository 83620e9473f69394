/*
 * Checks the two modes of the scenes tab. The default list under R.id.list shows one scene
 * together with its "2 SENSORS" count. rbutton switches to the rules list under R.id.sceneList
 * with two rules, and sbutton switches back to the scenes.
 */
package com.solroza.almondplus.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.ListView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.rules.TabTest;

import org.junit.Test;

public class SceneListTest extends TabTest {

    @Test
    public void theScenesTabListsTheScenesAndInRulesModeTheRules() throws Exception {
        Activity tabs = openTab("owner@example.com", "secret123", R.id.two);

        ListView scenes = tabs.findViewById(R.id.list);
        assertEquals(1, rows(scenes).size());
        assertNotNull(byText(row(scenes, "Movie Night"), "2 SENSORS"));

        click(tabs, R.id.rbutton);
        // The rules are shown in a different ListView, so it is looked up after the switch rather
        // than through the scenes reference.
        ListView rules = tabs.findViewById(R.id.sceneList);
        assertEquals(2, rows(rules).size());
        assertNotNull(row(rules, "Porch off at night"));
        assertNotNull(row(rules, "Door opens light"));

        click(tabs, R.id.sbutton);
        assertNotNull(row(tabs.findViewById(R.id.list), "Movie Night"));
    }
}
