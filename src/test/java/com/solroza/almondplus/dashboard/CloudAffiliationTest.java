/*
 * Walks the linking flow from the dashboard: the picker's add link opens the cloud affiliation
 * screen, whose local link is opened and backed out of. A rejected code then shows the failure
 * screen, whose retry returns to the code screen, and an accepted code shows the success screen
 * with the new almond's name, network and MAC. The dashboard's client count, read from its number1
 * text, and CurrentAlmond.almondMac then show which almond is selected. The counts tell the
 * almonds apart: 2 clients for the first and 1 for the new one. Done selects the new almond and
 * the picker's first row selects the first one again.
 */
package com.solroza.almondplus.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.affiliation.AffiliationFailure;
import com.solroza.almondplus.affiliation.CloudAffiliation;
import com.solroza.almondplus.affiliation.CloudAffiliationSuccess;
import com.solroza.almondplus.affiliation.LocalAffiliation;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.LocalAppTest;
import com.solroza.almondplus.request.CurrentAlmond;

import org.junit.Test;

public class CloudAffiliationTest extends LocalAppTest {

    @Test
    public void aWrongCodeFailsThenTheAlmondsCodeLinksItAndThePickerSelectsEitherAlmond() throws Exception {
        startAndLogIn("owner@example.com", "secret123");
        Dashboard dashboard = await(Dashboard.class);
        // Waiting for the first almond's two clients makes sure the dashboard has loaded before
        // the picker is opened.
        assertTrue(host.runUntil(() -> "2".contentEquals(clients(dashboard)), 10000));

        // the almond picker's add link
        dashboard.findViewById(R.id.titleText).performClick();
        dashboard.pwindo.getContentView().findViewById(R.id.button).performClick();
        CloudAffiliation affiliation = await(CloudAffiliation.class);
        backTo(affiliation);

        // its link to the local network opens the local connection; back from it
        affiliation.findViewById(R.id.addLocalAlmond).performClick();
        await(LocalAffiliation.class);
        // Backs out one screen at a time until the affiliation screen is current, however many
        // screens the local connection put above it.
        while (host.current() != affiliation) {
            host.back();
        }

        // a wrong code: the cloud failure's own texts, and retry returns to the code screen
        ((TextView) affiliation.findViewById(R.id.txtAffiliationCode)).setText("NOPE");
        affiliation.findViewById(R.id.LinkRemote).performClick();
        AffiliationFailure failure = await(AffiliationFailure.class);
        host.screenshot("affiliation-failure");
        assertEquals("Your Almond could not be linked", ((TextView) failure.findViewById(R.id.alert_dailog_headline)).getText().toString());
        failure.findViewById(R.id.retry).performClick();
        host.run(300);
        assertEquals(affiliation, host.current());
        backTo(affiliation);

        ((TextView) affiliation.findViewById(R.id.txtAffiliationCode)).setText("LINK42");
        affiliation.findViewById(R.id.LinkRemote).performClick();
        CloudAffiliationSuccess success = await(CloudAffiliationSuccess.class);
        host.run(300);
        assertEquals("Office Almond", ((TextView) success.findViewById(R.id.affil_almond_name)).getText().toString());
        assertEquals("OfficeNet", ((TextView) success.findViewById(R.id.affil_ssid)).getText().toString());
        assertEquals("e4:71:85:31:5c:4f", ((TextView) success.findViewById(R.id.affil_mac)).getText().toString());
        assertEquals(2, CloudCommandRouter.almondList.size());
        assertTrue(AppHost.cloud.account("owner@example.com").getJSONArray("almonds").toString().contains("251176217041999"));

        // done selects the new almond: its one client
        host.screenshot("affiliation-success");
        clickDone(success);
        backTo(dashboard);
        // The wait's result is not asserted; the assertEquals after it joins the MAC and the count
        // into one string so that a failure shows both values.
        host.runUntil(() -> "251176217041999".equals(CurrentAlmond.almondMac) && "1".contentEquals(clients(dashboard)), 10000);
        assertEquals("251176217041999 1", CurrentAlmond.almondMac + " " + clients(dashboard));

        // the picker selects the first almond again
        dashboard.findViewById(R.id.titleText).performClick();
        LinearLayout list = dashboard.pwindo.getContentView().findViewById(R.id.list);
        assertEquals(2, list.getChildCount());
        // Row 0 of the picker's two rows must be the first almond, as the wait below checks
        // through its MAC and two clients.
        list.getChildAt(0).performClick();
        host.runUntil(() -> "251176217041064".equals(CurrentAlmond.almondMac) && "2".contentEquals(clients(dashboard)), 10000);
        assertEquals("251176217041064 2", CurrentAlmond.almondMac + " " + clients(dashboard));
    }

    private static CharSequence clients(Dashboard dashboard) {
        return ((TextView) dashboard.findViewById(R.id.number1)).getText();
    }

    /**
     * Taps every Button among the success screen's touchable views, not only one labelled Done.
     */
    private static void clickDone(CloudAffiliationSuccess success) {
        for (View view : success.getWindow().getDecorView().getTouchables()) {
            if (view instanceof android.widget.Button) {
                AppHost.tap(view);
            }
        }
    }
}
