/*
 * Drives one sharing round trip against the simulated cloud. From the dashboard's third tab it
 * opens a menu row, adds an invitee through the form, then removes the invitee. Each step is
 * checked on screen, through rows found by their text, and in the cloud's JSON for both the
 * account and the almond. Each check allows up to 10000 ms for the cloud to apply the app's
 * requests.
 */
package com.solroza.almondplus.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SharingTest extends SecurityAlmondTest {

    @Test
    public void theAlmondIsSharedWithAnInvitedUserAndTheSharingEnds() throws Exception {
        logInOnSecurityAlmond();
        AppHost.tap(await(Dashboard.class).findViewById(R.id.three));
        AlmondPlusActivity tabs = await(AlmondPlusActivity.class);
        ViewGroup menu = tabs.findViewById(R.id.overallMenuLayout);
        // The menu rows can fill in after the tab opens, so the test polls for the row before
        // tapping it.
        assertTrue(host.runUntil(() -> rowWith(menu, tabs.getString(2131231532)) != null, 10000));
        AppHost.tap(rowWith(menu, tabs.getString(2131231532)));
        host.run(300);
        AppHost.tap(tabs.findViewById(R.id.addNewBtnSecurityScreen));
        host.run(300);

        // not an e-mail: the form's own message
        ((TextView) tabs.findViewById(R.id.allowed_value)).setText("new-at-example");
        // A value that is not an e-mail address is rejected on the form itself, so the latest
        // toast must be the app's invalid-address string.
        AppHost.tap(tabs.findViewById(R.id.textViewPrimaryCustom));
        assertEquals(tabs.getString(R.string.enter_valid_email_id), ShadowToast.getTextOfLatestToast());

        ((TextView) tabs.findViewById(R.id.allowed_value)).setText("new@example.com");
        AppHost.tap(tabs.findViewById(R.id.textViewPrimaryCustom));
        assertTrue(host.runUntil(() -> tabs.findViewById(R.id.uiDeviceListLayout) != null
                && rowWith(tabs.findViewById(R.id.uiDeviceListLayout), "new@example.com") != null, 10000));
        // Sharing is also checked from the invitee's side: the invitee's account in the cloud
        // lists the almond's MAC among its almonds.
        assertTrue(AppHost.cloud.account("new@example.com").getJSONArray("almonds").toString().contains(MAC));

        // remove the shared user: confirm, and the list and the stand-in let go of the user
        ViewGroup list = tabs.findViewById(R.id.uiDeviceListLayout);
        AppHost.tap(rowWith(list, "new@example.com").findViewById(R.id.uiDeviceImageMsg));
        host.run(300);
        // The confirmation dialog comes from Robolectric's record of the latest dialog, so the 300
        // ms run before it gives the dialog time to appear.
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        AppHost.tap(confirm.findViewById(R.id.positiveButton_Login));
        assertTrue(host.runUntil(() -> !AppHost.cloud.almond(MAC).optJSONObject("SharedUsers").has("new@example.com"), 10000));
        assertTrue(host.runUntil(() -> rowWith(tabs.findViewById(R.id.uiDeviceListLayout), "new@example.com") == null, 10000));
        // The invitee's account must also drop the almond. This is asserted once, without polling,
        // after the almond's and the list's updates have both been seen.
        assertFalse(AppHost.cloud.account("new@example.com").getJSONArray("almonds").toString().contains(MAC));
    }
}
