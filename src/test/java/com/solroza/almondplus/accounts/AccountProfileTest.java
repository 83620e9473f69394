/*
 * Drives the account screen, reached from the More tab, against the AppHost cloud. It edits a
 * profile field, has bad edits and bad passwords refused on the screen, changes the password and
 * deletes the account. Most steps check both the screen and the account the cloud stores, so a
 * refusal is also shown to have sent nothing. The helpers reach the profile rows and the password
 * dialogs through the views the screen exposes.
 */
package com.solroza.almondplus.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudLogin;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.moreTab.MoreTabScenario;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountProfileTest extends MoreTabScenario {

    /**
     * Set once the Accounts screen opens; every helper reads it.
     */
    private Accounts accounts;

    /** Opens the row's edit link, types the value and presses the link again (Done). */
    private void edit(String key, String value) {
        // Rows are tagged with the field key plus 3, e.g. "FirstName3".
        View row = accounts.findViewById(R.id.tl_profile).findViewWithTag(key + 3);
        TextView link = row.findViewById(R.id.edit_link);
        AppHost.tap(link);
        ((TextView) row.findViewById(R.id.text0)).setText(value);
        AppHost.tap(link);
    }

    private void changePassword(String current, String next, String confirm) throws Exception {
        AppHost.tap(accounts.findViewById(R.id.accounts_change_password));
        host.run(200);
        // The password dialog is found through the root view of the alert box's error text.
        View dialog = accounts.alertBox.errorView.getRootView();
        ((TextView) dialog.findViewById(R.id.accounts_dialog_edittext)).setText(current);
        ((TextView) dialog.findViewById(R.id.accounts_dialog_new_password_edittext)).setText(next);
        ((TextView) dialog.findViewById(R.id.accounts_dialog_confirm_password_edittext)).setText(confirm);
        AppHost.tap(dialog.findViewById(R.id.dialog_ok_button));
    }

    @Test
    public void theAccountScreenEditsTheProfileChangesThePasswordAndDeletesTheAccount() throws Exception {
        AlmondPlusActivity tabs = openMoreTab();
        AppHost.tap(tabs.findViewById(R.id.moreTab_Accounts));
        accounts = await(Accounts.class);
        host.run(500);
        host.screenshot("account-profile");
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Ada Owner", "owner@example.com", "1 Main Street", "94016")));

        // an edit reaches the stand-in and comes back as the profile's update
        edit("FirstName", "Adele");
        // The name label joins the first and last names, so the edit shows up as "Adele Owner".
        assertTrue(host.runUntil(() -> "Adele Owner".contentEquals(((TextView) accounts.findViewById(R.id.name)).getText()), 10000));
        assertEquals("Adele", AppHost.cloud.account("owner@example.com").getJSONObject("profile").getString("FirstName"));
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());

        // an empty zip code is refused by the screen and not sent
        edit("ZipCode", "");
        assertEquals(accounts.getString(R.string.zip_code_alphanumeric), ShadowToast.getTextOfLatestToast());
        // Leaves time for a send to arrive, so the unchanged zip code proves nothing was sent.
        host.run(500);
        assertEquals("94016", AppHost.cloud.account("owner@example.com").getJSONObject("profile").getString("ZipCode"));

        // a new password under six characters is refused by the dialog and not sent
        changePassword("secret123", "abc", "abc");
        assertEquals(accounts.getString(R.string.charlimitExceeds), accounts.alertBox.errorView.getText().toString());
        assertTrue(!AppHost.cloud.received.contains("1110 ChangePasswordRequest"));
        accounts.progressDialog2.dismiss();

        // a wrong current password: the stand-in's reason shows in the dialog
        changePassword("wrongpass", "newsecret1", "newsecret1");
        assertTrue(host.runUntil(() -> accounts.getString(R.string.invalidUserNameOrPassword)
                .contentEquals(accounts.alertBox.errorView.getText()), 10000));
        assertEquals("secret123", AppHost.cloud.account("owner@example.com").getString("password"));
        accounts.progressDialog2.dismiss();

        // a confirmation that differs from the new password only in case is refused and not sent
        changePassword("secret123", "newsecret1", "NEWSECRET1");
        // The comparison is case-sensitive: "newsecret1" and "NEWSECRET1" differ, so message 12 of
        // the string provider shows and the stored password stays the same.
        assertEquals(accounts.alertBox.stringProvider.getMessage(12), accounts.alertBox.errorView.getText().toString());
        host.run(500);
        assertEquals("secret123", AppHost.cloud.account("owner@example.com").getString("password"));
        accounts.progressDialog2.dismiss();

        // Only this attempt has the correct current password, at least six characters and a
        // matching confirmation.
        changePassword("secret123", "newsecret1", "newsecret1");
        assertTrue(host.runUntil(() -> "Password Changed Successfully".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("newsecret1", AppHost.cloud.account("owner@example.com").getString("password"));

        // delete the account: a wrong password is refused, the right one ends on the login screen
        deleteAccount("secret123");
        assertTrue(host.runUntil(() -> accounts.getString(R.string.invalidUserNameOrPassword)
                .contentEquals(accounts.alertBox.errorView.getText()), 10000));
        assertTrue(AppHost.cloud.account("owner@example.com") != null);
        accounts.progressDialog2.dismiss();
        deleteAccount("newsecret1");
        // Deleting with the current password signs out: the app returns to CloudLogin, the cloud
        // drops the account and the stored UserID is cleared.
        assertTrue(host.runUntil(() -> host.current() instanceof CloudLogin, 10000));
        assertEquals(null, AppHost.cloud.account("owner@example.com"));
        assertEquals("", prefs().getString("UserID", ""));
    }

    private void deleteAccount(String password) throws Exception {
        AppHost.tap(accounts.findViewById(R.id.accounts_delete_account));
        host.run(200);
        ((TextView) accounts.alertBox.inputField).setText(password);
        AppHost.tap(accounts.alertBox.errorView.getRootView().findViewById(R.id.dialog_ok_button));
    }
}
