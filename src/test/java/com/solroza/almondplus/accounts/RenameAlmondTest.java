/*
 * Logs in locally and walks from the dashboard through the tabs to the almond settings, where the
 * Home Almond card is renamed through its name link. The first tap on the link makes the name
 * field editable, and the second tap sends the new name. The test then waits for the cloud's
 * record to carry the name, and for the card to show it with the link back on its edit label.
 */
package com.solroza.almondplus.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.LocalAppTest;

import org.junit.Test;

public class RenameAlmondTest extends LocalAppTest {

    @Test
    public void theAlmondSettingsRenameTheAlmondInTheCloud() throws Exception {
        startAndLogIn("owner@example.com", "secret123");
        Dashboard dashboard = await(Dashboard.class);
        backTo(dashboard);
        // Waiting for the dashboard count to read 2 ensures the almond's data has loaded before
        // the tabs are opened.
        assertTrue(host.runUntil(() -> "2".contentEquals(((TextView) dashboard.findViewById(R.id.number1)).getText()), 10000));
        AppHost.tap(dashboard.findViewById(R.id.four));
        AlmondPlusActivity tabs = await(AlmondPlusActivity.class);
        backTo(tabs);
        host.run(1000);
        AppHost.tap(tabs.findViewById(R.id.moreTab_AlmondSetting));
        Accounts accounts = await(Accounts.class);
        backTo(accounts);
        AccountView card = accounts.findAlmondView("251176217041064");
        TextView name = card.findViewById(R.id.account_detail_name_field);
        assertEquals("Home Almond", name.getText().toString());

        // The card's details have to be open before its name link can be used.
        AppHost.tap(card.findViewById(R.id.imageTickViewFirstLine));
        host.run(200);
        TextView link = card.findViewById(R.id.account_detail_name_status);
        // First tap enters editing; the tap after setText submits the name.
        AppHost.tap(link);
        name.setText("Beach House");
        AppHost.tap(link);
        assertTrue(host.runUntil(() -> "Beach House".equals(AppHost.cloud.almond("251176217041064").optString("name")), 10000));
        // Both conditions share one wait, because the link returns to the edit label only once the
        // save has finished.
        assertTrue(host.runUntil(() -> "Beach House".contentEquals(name.getText())
                && accounts.getString(R.string.account_detail_edit_label).contentEquals(link.getText().toString()), 10000));
    }
}
