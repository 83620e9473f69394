/*
 * Renames a mesh slave from its detail screen. The first location row's edit mark opens the wizard
 * directly on its naming screen. Typing a name and tapping next should finish the wizard and store
 * the name on the cloud stub's first slave.
 */
package com.solroza.almondplus.wifiTab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.wifiTab.mesh.AlmondStatus;
import com.solroza.almondplus.wifiTab.mesh.Mesh_Refactor;

import org.junit.Test;

public class MeshSlaveRenameTest extends RouterAppTest {

    @Test
    public void renameAMeshSlaveFromItsDetails() throws Exception {
        AlmondPlusActivity activity = openMeshAlmond();
        AppHost.tap(MeshSlaveRemoveTest.slaveTile(activity, "MESH-5120"));
        AlmondStatus status = await(AlmondStatus.class);
        ViewGroup rows = (ViewGroup) status.findViewById(R.id.location_popup);
        // The rows may be empty at first, so the tap below waits until one exists.
        assertTrue(host.runUntil(() -> rows.getChildCount() > 0, 10000));

        // the location row's edit mark opens the naming screen of the wizard; a typed name
        AppHost.tap(rows.getChildAt(0).findViewById(R.id.slave_details_image));
        Mesh_Refactor wizard = await(Mesh_Refactor.class);
        assertTrue(MeshAddTest.onScreen(wizard, R.string.mesh_s5_title));
        ((EditText) wizard.findViewById(R.id.mesh_name_edittext)).setText("Attic");
        AppHost.tap(wizard.findViewById(R.id.next_textview));
        assertTrue(host.runUntil(wizard::isFinishing, 10000));
        // Index 0 is the stub's one slave, the same one tapped above.
        assertEquals("Attic", AppHost.cloud.almond(MESH).getJSONObject("RouterSummary").getJSONArray("Slaves").getJSONObject(0).getString("Name"));
    }
}
