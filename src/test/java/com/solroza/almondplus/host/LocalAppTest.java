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

    /** Types the router's address, login and password into the local connection screen and presses Done. */
    protected void typeRouter(Activity local, String login, String password) throws Exception {
        ((TextView) local.findViewById(R.id.almondip)).setText(RouterStandIn.address());
        ((TextView) local.findViewById(R.id.almondlogin)).setText(login);
        ((TextView) local.findViewById(R.id.almondpassword)).setText(password);
        local.findViewById(R.id.doneBtn).performClick();
    }

    /** From the login screen's local link: the local connection screen. */
    protected LocalAffiliation openLocalFromLogin() throws Exception {
        host.launch();
        await(CloudLogin.class).findViewById(R.id.touchTV).performClick();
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
