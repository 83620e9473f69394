package com.solroza.almondplus.security;

import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;

import org.json.JSONArray;

/** A job on the owner's security almond (stubs/cloud-data/security.json), which the app opens first. */
public abstract class SecurityAlmondTest extends AppTest {

    protected static final String MAC = "251176217041099";

    /**
     * Gives the owner the security almond first and the home almond after it, skips the
     * dashboard's first-visit help, and logs in from the start.
     */
    protected void logInOnSecurityAlmond() throws Exception {
        AppHost.cloud.account("owner@example.com").put("almonds", new JSONArray().put(MAC).put("251176217041064"));
        prefs().edit().putInt("help_dashboard", 1).apply();
        startAndLogIn("owner@example.com", "secret123");
    }
}
