/*
 * Walks the monitoring set-up on the security almond from the alert e-mail list through the
 * emergency contacts, both PINs and the safe word to its end, using SecurityAlmondTest's helpers
 * to reach the first page. Each page is left by its Next control, and assertTrueSoon then waits
 * for a view of the following page, so the steps only work in this order. Results are read from
 * the owner's account profile and the almond's AlmondProperties in AppHost.cloud; the profile
 * object fetched here is the one read by the later waits.
 */
package com.solroza.almondplus.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EmergencyContactsAndPinsTest extends SecurityAlmondTest {

    @Test
    public void theMonitoringSetUpSavesTheAlertEmailsContactsPinsAndSafeWord() throws Exception {
        logInOnSecurityAlmond();
        openSecurityCards();
        AlmondPlusActivity tabs = openSetupWizard();
        walkSetUpToAlertEmails(tabs);
        JSONObject profile = AppHost.cloud.account("owner@example.com").optJSONObject("profile");

        // an alert e-mail: a contact without its e-mail gets the form's own message
        AppHost.tap(tabs.findViewById(R.id.addNewBtnSecurityScreen));
        host.run(300);
        ((TextView) tabs.findViewById(R.id.allowed_value2)).setText("Neighbour");
        AppHost.tap(tabs.findViewById(R.id.textViewPrimaryCustom));
        // The e-mail field is still empty, so the form shows enter_email and stays open for the
        // second try below.
        assertEquals(tabs.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());
        ((TextView) tabs.findViewById(R.id.allowed_value)).setText("neighbour@example.com");
        AppHost.tap(tabs.findViewById(R.id.textViewPrimaryCustom));
        host.run(300);
        // uiSecuritySecondaryIndicator acts as this page's Next; the new address must then appear
        // in the profile's SEmails.
        AppHost.tap(tabs.findViewById(R.id.uiSecuritySecondaryIndicator));
        assertTrueSoon(() -> profile.optString("SEmails").contains("neighbour@example.com"));

        // the emergency contacts go to the profile
        assertTrueSoon(() -> tabs.findViewById(R.id.primaryContactLayout) != null);
        View primary = tabs.findViewById(R.id.primaryContactLayout);
        ((TextView) primary.findViewById(R.id.firstEditField)).setText("Ben");
        ((TextView) primary.findViewById(R.id.thirdEditField)).setText("5550199");
        // Tapping the header title saves the contacts; the wait is on PrimaryNo, after which
        // FirstName is expected to be saved with it.
        AppHost.tap(tabs.findViewById(R.id.headerPermissions).findViewById(R.id.home_header_title));
        assertTrueSoon(() -> "5550199".equals(profile.optString("PrimaryNo")));
        assertEquals("Ben", profile.optString("FirstName"));

        // the security PIN: three digits get the screen's message; four go to the almond
        assertTrueSoon(() -> tabs.findViewById(R.id.pin_input) != null);
        TextView pin = tabs.findViewById(R.id.pin_input);
        // The same header save button serves as Next on both PIN pages, so it is found once and
        // reused for both.
        View next = tabs.findViewById(R.id.header_layout).findViewById(R.id.device_settings_header_save);
        pin.setText("123");
        AppHost.tap(next);
        // Three digits give pin_not_4_digit at once, and the screen stays on the PIN entry for the
        // retry.
        assertEquals(tabs.getString(R.string.pin_not_4_digit), ShadowToast.getTextOfLatestToast());
        pin.setText("1234");
        AppHost.tap(next);
        // the almond's answer moves the screen on to the duress PIN
        assertTrueSoon(() -> host.texts().contains(tabs.getString(R.string.pin_title_text)));
        assertTrue(AppHost.cloud.almond(MAC).getJSONObject("AlmondProperties").has("ScreenPIN"));

        // the duress PIN may not be the security PIN; another one joins the almond's PINs
        pin.setText("1234");
        AppHost.tap(next);
        assertEquals(tabs.getString(R.string.NotDuressPin), ShadowToast.getTextOfLatestToast());
        pin.setText("5678");
        AppHost.tap(next);
        host.run(300);
        AppHost.tap(tabs.findViewById(R.id.uiSecuritySecondaryIndicator));
        assertTrueSoon(() -> AppHost.cloud.almond(MAC).optJSONObject("AlmondProperties").has("Pins"));

        // the safe word: letters only
        assertTrueSoon(() -> tabs.findViewById(R.id.cms_number_input) != null);
        TextView word = tabs.findViewById(R.id.cms_number_input);
        // next is looked up again on the safe-word page instead of reusing the reference taken on
        // the PIN pages.
        next = tabs.findViewById(R.id.header_layout).findViewById(R.id.device_settings_header_save);
        word.setText("42");
        AppHost.tap(next);
        // "42" is refused with number_not_correct, while "Bravo" below is accepted and saved as
        // the profile's SafeWord.
        assertEquals(tabs.getString(R.string.number_not_correct), ShadowToast.getTextOfLatestToast());
        word.setText("Bravo");
        AppHost.tap(next);
        assertTrueSoon(() -> "Bravo".equals(profile.optString("SafeWord")));

        // the monitoring centre's number, the set-up's end, and the dashboard
        assertTrueSoon(() -> "+1 555 123 7890".equals(word.getText().toString()));
        AppHost.tap(next);
        host.run(300);
        host.screenshot("security-set-up-done");
        // continue_setup_button on the final page leads back to the dashboard, which await then
        // requires.
        AppHost.tap(tabs.findViewById(R.id.continue_setup_button));
        await(Dashboard.class);
    }
}
