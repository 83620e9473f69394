/*
 * Walks the mesh wizard from start to end for a wired unit. The last tile of the mesh area, tagged
 * as the add tile, starts the wizard. Each wizard screen is recognised by its title text, which
 * onScreen compares. Every tap waits briefly so the next screen can show. The test then reads the
 * cloud stub's almond to check that the unit became the second slave under the chosen name and
 * that nothing is left addable.
 */
package com.solroza.almondplus.wifiTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.wifiTab.mesh.Mesh_Refactor;

import org.json.JSONObject;
import org.junit.Test;

public class MeshAddTest extends RouterAppTest {

    @Test
    public void addAWiredMeshAlmondFromTheMeshTile() throws Exception {
        AlmondPlusActivity activity = openMeshAlmond();
        ViewGroup tiles = (ViewGroup) activity.findViewById(R.id.overallContent);
        // The add tile is expected to be the last child; the tag check below fails the test if it
        // is not.
        View add = tiles.getChildAt(tiles.getChildCount() - 1);
        assertEquals("*?add*", add.getTag());
        AppHost.tap(add);
        host.run(300);
        Mesh_Refactor wizard = await(Mesh_Refactor.class);

        // the tips, then a wired unit
        tap(wizard, R.id.help_next_button);
        tap(wizard, R.id.help_next_button);
        tap(wizard, R.id.wired_image);
        // the wired picture shows it is chosen, the wireless one is plain
        assertShows(wizard, R.id.wired_image, R.drawable.ethernet_image_selected);
        assertShows(wizard, R.id.wireless_image, R.drawable.wireless_deselected);
        tap(wizard, R.id.next_textview);
        // the wired tip has one page, which the header's cancel closes
        tap(wizard, R.id.back_icon);
        // the almond finds the unit near it, which blinks and is added
        assertTrue(host.runUntil(() -> onScreen(wizard, R.string.mesh_s3_title), 15000));
        NumberPicker picker = (NumberPicker) wizard.findViewById(R.id.screen_number_picker);
        // The picker's current value is an index into its displayed names, so this reads the unit
        // that the almond found.
        assertEquals("Almond 7781", picker.getDisplayedValues()[picker.getValue()]);
        tap(wizard, R.id.next_textview);
        assertTrue(host.runUntil(() -> onScreen(wizard, R.string.mesh_s4_title), 10000));
        tap(wizard, R.id.next_textview);
        assertTrue(host.runUntil(() -> onScreen(wizard, R.string.mesh_s5_title), 10000));
        // named after where it stands
        ((NumberPicker) wizard.findViewById(R.id.screen_number_picker)).setValue(8);
        tap(wizard, R.id.next_textview);
        assertTrue(host.runUntil(() -> onScreen(wizard, R.string.mesh_s6_title), 10000));
        host.screenshot("mesh-added");

        // Index 1 is read, so the new unit is expected to follow one slave that is already listed.
        JSONObject slave = AppHost.cloud.almond(MESH).getJSONObject("RouterSummary").getJSONArray("Slaves").getJSONObject(1);
        assertEquals("MESH-7781", slave.getString("SlaveUniqueName"));
        assertEquals("Kitchen", slave.getString("Name"));
        assertEquals(0, AppHost.cloud.almond(MESH).getJSONArray("MeshAddable").length());
    }

    /** Taps the wizard's control with this id and lets its next screen show. */
    private void tap(Mesh_Refactor wizard, int id) throws Exception {
        AppHost.tap(wizard.findViewById(id));
        host.run(300);
    }

    private static void assertShows(Mesh_Refactor wizard, int id, int drawable) {
        // Drawables loaded from the same resource share a ConstantState, so assertSame tells
        // whether the view shows exactly that resource.
        assertSame(wizard.getResources().getDrawable(drawable).getConstantState(),
                ((ImageView) wizard.findViewById(id)).getDrawable().getConstantState());
    }

    /**
     * True when the wizard's title text equals the given string resource; the rename test reuses
     * this check.
     */
    static boolean onScreen(Mesh_Refactor wizard, int title) {
        return wizard.getString(title).equals(((TextView) wizard.findViewById(R.id.mesh_screen_title)).getText().toString());
    }
}
