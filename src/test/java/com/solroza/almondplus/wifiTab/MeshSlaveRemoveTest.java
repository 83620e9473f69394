/*
 * Opens the detail screen of a mesh slave, found among the mesh tiles by its unique name, and
 * checks its location and its wired link. It then removes the slave through the confirmation
 * dialog. The removal counts as done when the detail activity finishes and the cloud stub's almond
 * lists no slaves.
 */
package com.solroza.almondplus.wifiTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.mesh.SlaveInfo;
import com.solroza.almondplus.wifiTab.mesh.AlmondStatus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MeshSlaveRemoveTest extends RouterAppTest {

    @Test
    public void openAMeshSlaveAndRemoveIt() throws Exception {
        AlmondPlusActivity activity = openMeshAlmond();
        // the mesh area counts the almond and its slave
        assertEquals(activity.getString(R.string.string_7f0802d8) + " 2 Almonds.",
                ((TextView) activity.findViewById(R.id.summary_mesh_text)).getText().toString());
        AppHost.tap(slaveTile(activity, "MESH-5120"));
        AlmondStatus status = await(AlmondStatus.class);
        // The location rows may still be empty when the screen opens, so the test waits for at
        // least one before reading them.
        assertTrue(host.runUntil(() -> ((ViewGroup) status.findViewById(R.id.location_popup)).getChildCount() > 0, 10000));
        host.screenshot("mesh-slave");
        assertEquals("Upstairs", ((TextView) status.findViewById(R.id.slave_location)).getText().toString());
        assertTrue(AppHost.texts(status).contains("wired"));

        AppHost.tap(status.findViewById(R.id.remove_slave));
        host.run(300);
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.okButton));
        // The detail screen finishing is the sign that the removal went through.
        assertTrue(host.runUntil(status::isFinishing, 10000));
        assertEquals(0, AppHost.cloud.almond(MESH).getJSONObject("RouterSummary").getJSONArray("Slaves").length());
    }

    /** The mesh tile of the slave with this unique name. */
    static View slaveTile(AlmondPlusActivity activity, String unique) {
        ViewGroup tiles = (ViewGroup) activity.findViewById(R.id.overallContent);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            Object tag = tiles.getChildAt(i).getTag();
            // Tiles are matched by a SlaveInfo tag, so tiles with other tags, such as the add
            // tile's string, are skipped; if no unique name matches, null comes back.
            if (tag instanceof SlaveInfo && unique.equals(((SlaveInfo) tag).slaveUniqueName)) {
                return tiles.getChildAt(i);
            }
        }
        return null;
    }
}
