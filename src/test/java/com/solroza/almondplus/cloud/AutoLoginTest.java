package com.solroza.almondplus.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solroza.almondplus.MainActivity;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;
import com.solroza.almondplus.request.AesCipher;

import org.junit.Test;

/**
 * The saved TempPass goes through AesCipher, whose key material is hidden and blank here: nothing
 * encrypts, so no TempPass is saved, and the cloud refuses the login. The app then forgets the saved user;
 * the splash does not act on the refusal (MainActivity handles only code 1234), so the login screen
 * opens at the next start, which finds no saved user.
 */
public class AutoLoginTest extends AppTest {

    @Test
    public void theSavedUserIsSentByItselfAndARefusedOneIsForgotten() throws Exception {
        prefs().edit().putString("UserID", "1001")
                .putString("TempPass", new AesCipher("CIPHER_KEY_PLACEHOLDER").encrypt("tp-1001-a")).commit();
        host.launch();
        assertTrue(host.runUntil(() -> AppHost.cloud.lastLogin != null, 10000));
        assertEquals("1001", AppHost.cloud.lastLogin.optString("UserID"));
        assertFalse(AppHost.cloud.lastLoginTaken);
        assertTrue(host.runUntil(() -> !prefs().contains("UserID") && !prefs().contains("TempPass"), 10000));
        host.run(7000);
        assertTrue(host.current() instanceof MainActivity);
        assertNull(host.find(CloudLogin.class));
    }
}
