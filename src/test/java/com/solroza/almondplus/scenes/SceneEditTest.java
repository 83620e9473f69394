/*
 * Creates, edits and deletes a scene on the scenes tab, checking each step both in the list view
 * and in the almond's Scenes object in AppHost.cloud. The steps depend on one another: the new
 * scene is expected under key "2", the same key is read after the rename, and it must be gone
 * after the delete. Entries are compared as "ID Index Value" strings built by TabTest.entries, so
 * the order in which devices are tapped sets the expected order.
 */
package com.solroza.almondplus.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.rules.TabTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SceneEditTest extends TabTest {

    @Test
    public void aSceneOfTwoDevicesIsCreatedChangedRenamedAndDeleted() throws Exception {
        Activity tabs = openTab("owner@example.com", "secret123", R.id.two);
        JSONObject scenes = AppHost.cloud.almond("251176217041064").getJSONObject("Scenes");
        click(tabs, R.id.addNewSceneButton);

        // a scene without devices is not saved
        click(tabs, R.id.scene_save_btn);
        // With no device chosen, saving only shows the scene_edit_save_failed toast and asks for
        // no name.
        assertEquals(tabs.getString(R.string.scene_edit_save_failed), ShadowToast.getTextOfLatestToast());

        tap(R.id.new_scene_triggers, "Porch Switch");
        tap(R.id.trigger_content, "OFF");
        // with one device in the summary, a second: the kitchen light, its level at the number wheel's end
        tap(R.id.new_scene_triggers, "Kitchen Light");
        // turnLevelToEnd drags the number wheel far past its range, so the level lands on its
        // maximum, which appears as 100 in the saved entry.
        turnLevelToEnd(tabs.findViewById(R.id.trigger_content));
        click(tabs, R.id.scene_save_btn);
        // The save button opens a naming dialog; the test sets its text directly and clicks the
        // dialog's own save button.
        Dialog name = ShadowDialog.getLatestDialog();
        ((TextView) name.findViewById(R.id.scene_name)).setText("Good Night");
        name.findViewById(R.id.scene_save_name).performClick();

        assertTrue(host.runUntil(() -> row(tabs.findViewById(R.id.list), "Good Night") != null, 10000));
        JSONObject added = scenes.getJSONObject("2");
        assertEquals("Good Night", added.getString("Name"));
        // Porch Switch (ID 2) was picked first and Kitchen Light (ID 1) second, so the switch's
        // OFF entry comes before the light's level of 100.
        assertEquals("[2 1 false, 1 1 100]", entries(added.getJSONArray("SceneEntryList")).toString());
        // a name that a voice assistant knows (data file sceneNames)
        assertTrue(added.getBoolean("VoiceCompatible"));

        // Tapping the row's edit panel reopens the editor with the scene's devices; choosing ON
        // for the porch switch changes only that entry.
        AppHost.tap(shownRow(tabs.findViewById(R.id.list), "Good Night").findViewById(R.id.edit_panel));
        host.run(500);
        tap(R.id.new_scene_triggers, "Porch Switch");
        tap(R.id.trigger_content, "ON");
        click(tabs, R.id.scene_save_btn);
        name = ShadowDialog.getLatestDialog();
        // The name dialog opens with the current name filled in, and the renamed scene stays under
        // the same key "2".
        assertEquals("Good Night", ((TextView) name.findViewById(R.id.scene_name)).getText().toString());
        ((TextView) name.findViewById(R.id.scene_name)).setText("Lights Out");
        name.findViewById(R.id.scene_save_name).performClick();
        assertTrue(host.runUntil(() -> row(tabs.findViewById(R.id.list), "Lights Out") != null, 10000));
        assertEquals("Lights Out", scenes.getJSONObject("2").getString("Name"));
        assertEquals("[2 1 true, 1 1 100]", entries(scenes.getJSONObject("2").getJSONArray("SceneEntryList")).toString());

        AppHost.tap(shownRow(tabs.findViewById(R.id.list), "Lights Out").findViewById(R.id.edit_panel));
        host.run(500);
        // right_eg_icon deletes the scene being edited; the wait also requires Movie Night to
        // still be listed, so only the new scene may disappear.
        click(tabs, R.id.right_eg_icon);
        assertTrue(host.runUntil(() -> !scenes.has("2") && row(tabs.findViewById(R.id.list), "Movie Night") != null, 10000));
        assertFalse(row(tabs.findViewById(R.id.list), "Lights Out") != null);
    }
}
