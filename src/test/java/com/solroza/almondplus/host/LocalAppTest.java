package com.solroza.almondplus.host;

import android.app.Activity;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.affiliation.LocalAffiliation;
import com.solroza.almondplus.cloud.CloudLogin;

import java.io.File;

import org.junit.After;
import org.junit.Before;

import standin.RouterStandIn;

/** A job that also reaches the almond's own websocket: the router stand-in runs beside the others. */
public abstract class LocalAppTest extends AppTest {

    protected static RouterStandIn router;

    @Before
    public void startRouter() throws Exception {
        router = new RouterStandIn(new File("stubs/router-data.json")).start();
    }

    @After
    public void stopRouter() throws Exception {
        router.stop();
    }

    /**
     * Presses back on whatever opened above this screen (a first visit's help tip, a failure
     * screen) and resumes it, as the system would; the host starts screens but resumes none.
     */
    protected void backTo(Activity under) throws Exception {
        host.run(500);
        for (Activity top = host.current(); top != null && top != under; top = host.current()) {
            top.onBackPressed();
            host.run(300);
        }
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(under);
        host.run(300);
    }

    /** Types the router's address, login and password into the local connection screen and presses Done. */
    protected void typeRouter(Activity local, String login, String password) throws Exception {
        ((TextView) local.findViewById(R.id.almondip)).setText(RouterStandIn.address());
        ((TextView) local.findViewById(R.id.almondlogin)).setText(login);
        ((TextView) local.findViewById(R.id.almondpassword)).setText(password);
        AppHost.tap(local.findViewById(R.id.doneBtn));
    }

    /** From the login screen's local link: the local connection screen. */
    protected LocalAffiliation openLocalFromLogin() throws Exception {
        host.launch();
        AppHost.tap(await(CloudLogin.class).findViewById(R.id.touchTV));
        return await(LocalAffiliation.class);
    }

    /** Types the router's own login and password and returns once the connection test passed. */
    protected LocalAffiliation connectLocally(LocalAffiliation local) throws Exception {
        typeRouter(local, "admin", "router-pass");
        org.junit.Assert.assertTrue("the connection test did not pass", host.runUntil(() -> local.getText(R.string.remote_aff_done_btn)
                .toString().contentEquals(((TextView) local.findViewById(R.id.doneBtn)).getText()), 15000));
        return local;
    }
}
