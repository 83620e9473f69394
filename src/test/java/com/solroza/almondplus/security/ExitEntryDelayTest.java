/*
 * Changes two timers on the security almond through the home-security list: the entry delay at row
 * 2 and the siren timeout at row 3. Each one is turned with its number picker and saved through
 * the header title. Every change is then checked both in CurrentAlmond.routerSummary and in the
 * almond's AlmondProperties in AppHost.cloud.
 */
package com.solroza.almondplus.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.request.CurrentAlmond;

import org.json.JSONObject;
import org.junit.Test;

public class ExitEntryDelayTest extends SecurityAlmondTest {

    @Test
    public void entryDelayAndSirenTimeoutAreSavedOnTheAlmond() throws Exception {
        logInOnSecurityAlmond();
        openHomeSecurityRow(2);
        AlmondPlusActivity tabs = await(AlmondPlusActivity.class);
        View page = tabs.findViewById(R.id.exit_entry_delay_layout);
        // The entry and exit delays start at 30 and 60; only the entry delay is changed.
        assertEquals("30", ((TextView) page.findViewById(R.id.entry_value)).getText().toString());
        assertEquals("60", ((TextView) page.findViewById(R.id.exit_value)).getText().toString());

        AppHost.tap(page.findViewById(R.id.delay_value_name_layout));
        // pick selects by displayed label, so "45" must be one of the picker's displayed values.
        pick(page.findViewById(R.id.entry_dynamic_id).findViewById(R.id.width_np), "45");
        AppHost.tap(tabs.findViewById(R.id.edit_header_layout_id).findViewById(R.id.layoutTitle));
        JSONObject properties = AppHost.cloud.almond(MAC).getJSONObject("AlmondProperties");
        assertTrue(host.runUntil(() -> CurrentAlmond.routerSummary.entryDelay == 45, 10000));
        assertEquals(45, properties.optInt("EntryDelay"));
        // ExitDelay is still 60, so saving the entry delay leaves the exit delay unchanged.
        assertEquals(60, properties.optInt("ExitDelay"));
        // saved: back on the home-security list
        assertTrue(host.runUntil(() -> tabs.findViewById(R.id.exit_entry_delay_layout) == null, 5000));

        // the siren timer row
        android.widget.ListView list = tabs.findViewById(R.id.lv);
        // performItemClick at position 3 opens the siren timer row without a touch event, and the
        // short run lets its page appear.
        list.performItemClick(null, 3, 3);
        host.run(500);
        View siren = tabs.findViewById(R.id.siren_timer_layout);
        assertEquals("5", ((TextView) siren.findViewById(R.id.entry_value)).getText().toString());
        AppHost.tap(siren.findViewById(R.id.delay_value_name_layout));
        // The siren timer goes from the 5 shown in entry_value to 120, and the same header title
        // tap saves it.
        pick(siren.findViewById(R.id.entry_dynamic_id).findViewById(R.id.width_np), "120");
        AppHost.tap(tabs.findViewById(R.id.edit_header_layout_id).findViewById(R.id.layoutTitle));
        assertTrue(host.runUntil(() -> CurrentAlmond.routerSummary.sirenTimeout == 120, 10000));
        assertEquals(120, properties.optInt("SirenTimeout"));
    }
}
