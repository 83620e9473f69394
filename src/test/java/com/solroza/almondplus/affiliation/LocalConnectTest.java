/*
 * Follows the local connection path from the login screen. Wrong router credentials open the
 * failure screen, whose retry returns to the form, and the IP field's hint changes with focus. A
 * correct connect then selects Home Almond and opens a dashboard whose data came from the router.
 * The form steps rely on the LocalAppTest helpers openLocalFromLogin, typeRouter and
 * connectLocally, and on the router they expose.
 */
package com.solroza.almondplus.affiliation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.LocalAppTest;
import com.solroza.almondplus.sdk.LocalAlmondStore;

import org.junit.Test;

public class LocalConnectTest extends LocalAppTest {

    @Test
    public void aWrongPasswordFailsThenTheRouterOpensTheDashboardOverTheLocalConnection() throws Exception {
        LocalAffiliation local = openLocalFromLogin();
        typeRouter(local, "admin", "wrong");
        AffiliationFailure failure = await(AffiliationFailure.class);
        assertTrue(AppHost.texts(failure).contains(failure.getString(R.string.local_aff_failure_headline)));
        failure.findViewById(R.id.retry).performClick();

        // an empty field shows its sample again once the user leaves it
        TextView ip = (TextView) local.findViewById(R.id.almondip);
        // While the empty field has focus its hint is cleared. The sample address returns only
        // after focus moves to the login field.
        ip.setText("");
        ip.requestFocus();
        assertEquals("", ip.getHint().toString());
        local.findViewById(R.id.almondlogin).requestFocus();
        assertEquals("10.10.10.254", ip.getHint().toString());

        connectLocally(local);
        // Connecting stores the selected almond, and its Name and MAC are checked before Done is
        // tapped.
        assertEquals("Home Almond", LocalAlmondStore.getSelectedAlmond().optString("Name"));
        assertEquals("251176217041064", LocalAlmondStore.getSelectedAlmond().optString("MAC"));

        local.findViewById(R.id.doneBtn).performClick();
        Dashboard dashboard = await(Dashboard.class);
        assertTrue(host.runUntil(() -> "2".contentEquals(((TextView) dashboard.findViewById(R.id.number1)).getText()), 10000));
        // Both connection values are expected to be 1 after this connect. The router's log holding
        // DeviceList and ClientList shows the dashboard counts were fetched from it.
        assertEquals(1, ConnectionManager.connectionType);
        assertEquals(1, ConnectionManager.status);
        assertTrue(router.received.contains("DeviceList"));
        assertTrue(router.received.contains("ClientList"));
    }
}
