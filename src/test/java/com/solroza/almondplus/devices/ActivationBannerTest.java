/*
 * Checks that an account that is not yet activated, but is still within its allowed minutes, sees
 * the activation banner on the device list. It also checks that the banner's resend link adds
 * exactly one mail to the account in the host's cloud, and that the progress dialog then closes.
 */
package com.solroza.almondplus.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Html;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;

import org.junit.Test;

public class ActivationBannerTest extends DeviceTabTest {

    @Test
    public void anAccountNotYetActivatedSeesTheBannerOnTheDeviceList() throws Exception {
        // not activated, but still in the minutes that the cloud lets it log in
        AppHost.cloud.account("owner@example.com").put("activated", false).put("minutesRemaining", 60);
        openDeviceList("owner@example.com", "secret123", "Kitchen Light");
        host.screenshot("activation-banner");
        // The banner's string goes through Html.fromHtml so that it compares as the plain text the
        // host reads off the screen.
        String banner = Html.fromHtml(host.current().getString(2131231191)).toString();
        assertTrue(host.texts().toString(), host.texts().contains(banner));

        // its resend link mails the activation link again
        AppHost.tap(host.current().findViewById(R.id.send_link_wrapper));
        assertTrue(host.runUntil(() -> AppHost.cloud.account("owner@example.com").has("mails"), 10000));
        assertEquals(1, AppHost.cloud.account("owner@example.com").getJSONArray("mails").length());
        assertTrue(host.runUntil(() -> !AlmondPlusActivity.progressDialog.isShowing(), 10000));
    }
}
