/*
 * Adds PINs to the security almond's access list through the form at row 5 of the home-security
 * list. It checks the form's validation, the list entries shown as "Name (PIN)", the removal of an
 * unsaved entry, and what is finally saved in the almond's AlmondProperties in AppHost.cloud.
 */
package com.solroza.almondplus.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PinAccessListTest extends SecurityAlmondTest {

    @Test
    public void aPinIsAddedToTheAccessListAndSavedOnTheAlmond() throws Exception {
        logInOnSecurityAlmond();
        openHomeSecurityRow(5);
        AlmondPlusActivity tabs = await(AlmondPlusActivity.class);
        AppHost.tap(tabs.findViewById(R.id.addNewBtnSecurityScreen));
        host.run(300);

        // a PIN of three digits: the form's own message, and the form stays
        ((TextView) tabs.findViewById(R.id.allowed_value2)).setText("Guest");
        ((TextView) tabs.findViewById(R.id.allowed_value)).setText("123");
        AppHost.tap(tabs.findViewById(R.id.textViewPrimaryCustom));
        // A three-digit PIN gives enter_4_digit_pin and the form stays open, so only the PIN field
        // needs filling again.
        assertEquals(tabs.getString(R.string.enter_4_digit_pin), ShadowToast.getTextOfLatestToast());

        ((TextView) tabs.findViewById(R.id.allowed_value)).setText("4321");
        AppHost.tap(tabs.findViewById(R.id.textViewPrimaryCustom));
        host.run(300);
        // An added entry is listed as its name followed by its PIN in brackets, which host.texts
        // and rowWith match exactly.
        assertTrue(host.texts().contains("Guest (4321)"));
        // a second PIN, removed again from the list before it is saved
        AppHost.tap(tabs.findViewById(R.id.addNewBtnSecurityScreen));
        host.run(300);
        ((TextView) tabs.findViewById(R.id.allowed_value2)).setText("Nanny");
        ((TextView) tabs.findViewById(R.id.allowed_value)).setText("2468");
        AppHost.tap(tabs.findViewById(R.id.textViewPrimaryCustom));
        host.run(300);
        // uiDeviceImageMsg in the Nanny row removes that entry from the list before anything is
        // saved, and Guest must still be shown.
        AppHost.tap(rowWith(tabs.findViewById(R.id.uiDeviceListLayout), "Nanny (2468)").findViewById(R.id.uiDeviceImageMsg));
        assertTrue(!host.texts().contains("Nanny (2468)") && host.texts().contains("Guest (4321)"));

        AppHost.tap(tabs.findViewById(R.id.uiSecuritySecondaryIndicator));
        JSONObject properties = AppHost.cloud.almond(MAC).getJSONObject("AlmondProperties");
        // The appearance of PinName is the sign that the save has reached the almond.
        assertTrue(host.runUntil(() -> properties.has("PinName"), 10000));
        // Names are stored with a trailing "|", so the single saved PIN gives "Guest|", and Nanny
        // is absent because it was removed before saving.
        assertEquals("Guest|", properties.getString("PinName"));
        // saved: back on the home-security list
        assertTrue(host.runUntil(() -> tabs.findViewById(R.id.addNewBtnSecurityScreen) == null, 5000));
    }
}
