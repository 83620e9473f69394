/*
 * Opens the local connection screen through the login screen's touch text, then taps its add-cloud
 * button. It expects the terms of use to open and the local screen to be finishing rather than
 * left open underneath.
 */
package com.solroza.almondplus.affiliation;

import static org.junit.Assert.assertTrue;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudLogin;
import com.solroza.almondplus.cloud.signUp.TermsOfUse;
import com.solroza.almondplus.host.AppTest;

import org.junit.Test;

/** The local connection's link to the cloud; no router is needed. */
public class LocalCloudLinkTest extends AppTest {

    @Test
    public void theCloudLinkLeavesTheLocalConnectionForTheTermsFromLogin() throws Exception {
        host.launch();
        // On the login screen, the touch text is what leads to the local connection screen.
        await(CloudLogin.class).findViewById(R.id.touchTV).performClick();
        LocalAffiliation local = await(LocalAffiliation.class);
        local.findViewById(R.id.addcloudbtn).performClick();
        await(TermsOfUse.class);
        // isFinishing shows the local screen closed itself on moving to the terms.
        assertTrue(local.isFinishing());
    }
}
