/*
 * Checks both sides of the router code. RouterRequest builds the WirelessSetting JSON for one
 * named field of a WifiNetwork, always with the band under "Type". RouterResponseProcessor reads a
 * RouterSummary reply into the RouterInfo it leaves in the static CurrentAlmond.pendingRequest. A
 * successful summary fills the networks, location and slaves, while a failed one leaves
 * hasResponse false.
 */
package com.solroza.almondplus.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.request.RouterRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The router requests carry the changed field of a band; the replies fill the router's state. */
@RunWith(RobolectricTestRunner.class)
public class RouterRulesTest {

    @Test
    public void aWirelessChangeSendsTheBandAndOnlyTheChangedField() throws Exception {
        // Every field is set, so any key missing from a request shows that only the named field
        // was sent.
        WifiNetwork network = new WifiNetwork(new RouterInfo());
        network.band = "Guest2G";
        network.enabled = true;
        network.ssid = "Guests";
        // The trailing newline is stripped: the password assertion expects "pass-word" without it.
        network.password = "pass-word\n";
        network.passwordSalt = "4711";

        JSONObject enabled = new RouterRequest("SetWirelessSettings", "Enabled", network).toJson().getJSONObject("WirelessSetting");
        // Comparing whole strings means any extra key, such as the SSID, makes the check fail.
        assertEquals("{\"Type\":\"Guest2G\",\"Enabled\":true}", enabled.toString());
        JSONObject password = new RouterRequest("SetWirelessSettings", "Password", network).toJson().getJSONObject("WirelessSetting");
        assertEquals("pass-word", password.getString("Password"));
        // The password salt goes out under the key "Uptime", next to the password.
        assertEquals("4711", password.getString("Uptime"));
        assertFalse(password.has("SSID"));
        JSONObject ssid = new RouterRequest("SetWirelessSettings", "SSID", network).toJson().getJSONObject("WirelessSetting");
        assertEquals("{\"Type\":\"Guest2G\",\"SSID\":\"Guests\"}", ssid.toString());
    }

    @Test
    public void theSummaryGivesEachNetworkItsBandAndNameAndAFailedOneHasNoResponse() throws Exception {
        new RouterResponseProcessor(new JSONObject("{\"CommandType\":\"RouterSummary\",\"Success\":true,"
                + "\"FirmwareVersion\":\"AL3-R020\",\"AlmondLocation\":\"Hall\",\"WirelessSetting\":["
                + "{\"Type\":\"5G\",\"SSID\":\"Net5\",\"Enabled\":false}],"
                + "\"Slaves\":[{\"SlaveUniqueName\":\"S1\",\"Name\":\"Den\",\"HopCount\":2}]}"));
        // The processor keeps no result of its own; the test reads the parsed state back from the
        // static field.
        RouterInfo info = (RouterInfo) CurrentAlmond.pendingRequest;
        assertEquals(9, info.getType());
        assertTrue(info.hasResponse);
        WifiNetwork network = (WifiNetwork) info.wirelessSettings.get(0);
        assertEquals("5G", network.band);
        assertEquals("Net5", network.ssid);
        assertFalse(network.enabled);
        assertEquals("Hall", info.location);
        // A slave's Name becomes its location and its HopCount becomes its index, so HopCount 2
        // gives index 2.
        assertEquals("Den", info.slaves.get(0).location);
        assertEquals(2, info.slaves.get(0).index);

        // A failed summary still replaces pendingRequest with an object of the same type, but one
        // with no response.
        new RouterResponseProcessor(new JSONObject("{\"CommandType\":\"RouterSummary\",\"Success\":false}"));
        assertFalse(CurrentAlmond.pendingRequest.hasResponse);
        assertEquals(9, CurrentAlmond.pendingRequest.getType());
    }
}
