/*
 * adds a scene that sets only the porch switch, then checks that the kitchen light's detail counts
 * and lists just the scenes and rules that use the light.
 */
package com.solroza.almondplus.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class DeviceRulesScenesTest extends DeviceDetailPageTest {

    @Test
    public void aDevicesDetailListsTheRulesAndScenesThatUseIt() throws Exception {
        // a second scene that sets the porch switch only
        AppHost.cloud.almond("251176217041064").getJSONObject("Scenes").put("2", new JSONObject().put("ID", "2").put("Name", "Porch only")
                .put("Active", "false").put("VoiceCompatible", "false")
                .put("SceneEntryList", new JSONArray().put(new JSONObject().put("ID", "2").put("Index", "1").put("Value", "true").put("Valid", "true"))));
        // the scene is added before the page opens, so the counts below already take it in.
        openDetailPage("Kitchen Light");
        host.screenshot("kitchen-light-detail");
        // the automation group counts the kitchen light's scenes and rules
        assertTrue(host.texts().toString(), host.texts().toString().contains("Scenes, 1, Rules, 1"));

        tapRow("Scenes");
        host.screenshot("kitchen-light-scenes");
        ListView scenes = tabs.findViewById(R.id.list);
        // one row: "Movie Night" uses the light, while "Porch only" sets only device 2 and is left
        // out.
        assertEquals(1, rows(scenes).size());
        assertNotNull(byText(row(scenes, "Movie Night"), "2 SENSORS"));
        assertNull(row(scenes, "Porch only"));

        // the rules row is on the detail page, so the scenes page is left first.
        backToDetail();
        tapRow("Rules");
        host.screenshot("kitchen-light-rules");
        // the rules page holds its list under sceneList, not under list as the scenes page does.
        ListView rules = tabs.findViewById(R.id.sceneList);
        // the door rule sets the kitchen light; the night rule switches the porch
        assertEquals(1, rows(rules).size());
        assertNotNull(row(rules, "Door opens light"));
    }
}
