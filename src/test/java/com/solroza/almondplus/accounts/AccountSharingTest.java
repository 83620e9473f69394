/*
 * Drives the almond accounts screen, opened from the More tab, through a whole sharing session:
 * inviting a user to an owned almond, removing a shared user, leaving an almond shared with the
 * account, and unlinking an owned one. Each step taps a control on a card and answers the dialog
 * through confirm. It then waits on both the card's shared-user rows and the cloud's stored data,
 * so the screen and the cloud are checked against each other. The accounts field is set only once
 * the Accounts screen is awaited, and every helper reads through it, so the helpers can only run
 * after that point.
 */
package com.solroza.almondplus.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.moreTab.MoreTabScenario;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

public class AccountSharingTest extends MoreTabScenario {

    /**
     * These MAC strings pick the three cards. HOME is also the almond whose SharedUsers the stored
     * helper reads.
     */
    static final String HOME = "251176217041064", CABIN = "251176217041071", OFFICE = "251176217041072";
    /**
     * Null until the test awaits the Accounts screen; dialogView, confirm and sharedWith all
     * depend on it.
     */
    private Accounts accounts;

    private View dialogView(int id) {
        // Looks the id up from the root of the alert box's view tree, which is where the dialog's
        // buttons are found.
        return accounts.alertBox.errorView.getRootView().findViewById(id);
    }

    private void confirm(String input) throws Exception {
        // The short run lets the dialog finish showing before its field and button are touched. A
        // null input leaves the field untouched, for dialogs that only ask for confirmation.
        host.run(200);
        if (input != null) {
            accounts.alertBox.inputField.setText(input);
        }
        AppHost.tap(dialogView(R.id.dialog_ok_button));
    }

    /** The e-mails of the card's shared-user rows. */
    private List<String> sharedWith(String mac) {
        // Gives null rather than an empty list while the screen shows no text at all. Otherwise it
        // gives the card's share-row e-mails in row order.
        return AppHost.texts(accounts).isEmpty() ? null
                : texts((ViewGroup) accounts.findAlmondView(mac).findViewById(R.id.account_detail_share_layout));
    }

    private static List<String> texts(ViewGroup group) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            // Every child of the share layout is read as one shared-user row, with its e-mail
            // taken from that row's detail field.
            out.add(((TextView) group.getChildAt(i).findViewById(R.id.account_detail_shared_email_detail)).getText().toString());
        }
        return out;
    }

    private String stored() throws Exception {
        // Joins HOME's SharedUsers object and the owner's almond list into one string, so a single
        // contains check can test shared-user entries and owned almonds at once.
        return AppHost.cloud.almond(HOME).getJSONObject("SharedUsers").toString()
                + AppHost.cloud.account("owner@example.com").getJSONArray("almonds");
    }

    @Test
    public void inviteAndRemoveASharedUserLeaveASharedAlmondAndUnlinkOne() throws Exception {
        // the account also owns the office almond, and the cabin almond is shared with it
        JSONArray almonds = AppHost.cloud.account("owner@example.com").getJSONArray("almonds");
        // This has to happen before openMoreTab, so that the screen loads three cards instead of
        // one.
        almonds.put(CABIN).put(OFFICE);
        AlmondPlusActivity tabs = openMoreTab();
        AppHost.tap(tabs.findViewById(R.id.moreTab_AlmondSetting));
        accounts = await(Accounts.class);
        host.run(500);
        host.screenshot("almond-accounts");
        assertEquals(java.util.Arrays.asList("guest@example.com"), sharedWith(HOME));
        assertEquals(java.util.Arrays.asList("friend@example.com"), sharedWith(CABIN));
        // Opening every card's details makes the invite buttons and remove links reachable for the
        // steps below.
        for (String mac : new String[] {HOME, CABIN, OFFICE}) {
            // a card's arrow opens its details
            AppHost.tap(accounts.findAlmondView(mac).findViewById(R.id.imageTickViewFirstLine));
        }
        host.run(200);

        // a malformed address is refused by the dialog; one with no account by the stand-in
        AppHost.tap(accounts.findAlmondView(HOME).findViewById(R.id.account_detail_invite_button));
        // A malformed address must be stopped by the dialog itself. The check on the received log
        // confirms no invite request reached the cloud.
        confirm("nobody@example");
        assertEquals(accounts.getString(R.string.updateUserNameFailed), accounts.alertBox.errorView.getText().toString());
        assertTrue(!AppHost.cloud.received.contains("1110 UserInviteRequest"));
        // A well-formed address that has no account does reach the cloud, and the refusal shows as
        // wrongUserEmail. Cancelling afterwards means the next invite opens a fresh dialog.
        confirm("nobody@example.com");
        assertTrue(host.runUntil(() -> accounts.getString(R.string.wrongUserEmail)
                .contentEquals(accounts.alertBox.errorView.getText()), 10000));
        AppHost.tap(dialogView(R.id.dialog_cancel_button));

        AppHost.tap(accounts.findAlmondView(HOME).findViewById(R.id.account_detail_invite_button));
        confirm("new@example.com");
        assertTrue(host.runUntil(() -> sharedWith(HOME).contains("new@example.com"), 10000));
        // The invite is confirmed in three places: the card's rows, an entry for the new address
        // in HOME's SharedUsers, and the invited account's own almond list.
        assertTrue(stored().contains("\"new@example.com\":\"1002\""));
        assertTrue(AppHost.cloud.account("new@example.com").getJSONArray("almonds").toString().contains(HOME));

        // remove the guest
        ViewGroup rows = accounts.findAlmondView(HOME).findViewById(R.id.account_detail_share_layout);
        // Finds the guest's row by its e-mail and taps that row's remove link. confirm(null) then
        // accepts without typing anything.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if ("guest@example.com".contentEquals(((TextView) row.findViewById(R.id.account_detail_shared_email_detail)).getText())) {
                AppHost.tap(row.findViewById(R.id.account_detail_shared_remove_link));
            }
        }
        confirm(null);
        assertTrue(host.runUntil(() -> !sharedWith(HOME).contains("guest@example.com"), 10000));
        assertTrue(!stored().contains("1003"));

        // leave the almond shared with this account
        host.run(200);
        // CABIN is shared with this account, so its remove link needs only a confirmation. The
        // card disappearing and CABIN dropping from the stored data show the almond was left.
        AppHost.tap(accounts.findAlmondView(CABIN).findViewById(R.id.account_detail_remove_link));
        confirm(null);
        assertTrue(host.runUntil(() -> accounts.findAlmondView(CABIN) == null, 10000));
        assertTrue(!stored().contains(CABIN));

        // unlink an owned almond with the account's password
        host.run(200);
        // OFFICE is owned, so removing it asks for the account's password. HOME still being stored
        // shows that only the chosen almond was unlinked.
        AppHost.tap(accounts.findAlmondView(OFFICE).findViewById(R.id.account_detail_remove_link));
        confirm("secret123");
        assertTrue(host.runUntil(() -> accounts.findAlmondView(OFFICE) == null, 10000));
        assertTrue(!stored().contains(OFFICE));
        assertTrue(stored().contains(HOME));
        host.screenshot("almond-accounts-after");
    }
}
