package com.solroza.almondplus.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.request.CurrentAlmond;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Users from the start: the device list's "+" user button adds a user, the user's page's edit
 * button opens the same form to rename or remove it.
 */
public class UsersTest extends UserPathTest {

    /** The user form on the screen. */
    private NewUserFragment form() throws Exception {
        assertTrue(host.runUntil(() -> AlmondPlusActivity.currentFragment instanceof NewUserFragment
                && AlmondPlusActivity.currentFragment.isResumed() && AlmondPlusActivity.currentFragment.getView() != null, 10000));
        return (NewUserFragment) AlmondPlusActivity.currentFragment;
    }

    static View rowNamed(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = rowNamed(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String userOf(String clientId) {
        return AppHost.cloud.almond("251176217041064").optJSONObject("Clients").optJSONObject(clientId).optString("UserName");
    }

    @Test
    public void addEditAndRemoveAUserWithItsClients() throws Exception {
        // the almond's plan is the free one, which the user's page tells of
        AppHost.cloud.almond("251176217041064").put("Subscription", new JSONObject().put("PlanID", "Free").put("RenewalEpoch", "1799971200").put("Services", "IoT"));
        openDeviceList();
        tapUser("+");
        NewUserFragment form = form();
        // an empty name: the form's own message, and nothing is sent
        form.getView().findViewById(R.id.ok_action_bt).performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        assertTrue(message.isShowing());
        assertTrue(rowNamed(message.getWindow().getDecorView(), form.getString(R.string.enter_user_name)) != null);
        message.dismiss();
        assertFalse(AppHost.cloud.received.contains("1060 ChangeUser"));

        // a name and one of the unassigned clients
        ((TextView) form.getView().findViewById(R.id.user_name_value)).setText("Ben");
        ((View) rowNamed(form.getView(), "Ada's Phone").getParent()).performClick();
        form.getView().findViewById(R.id.ok_action_bt).performClick();
        assertTrue(host.runUntil(() -> "Ben".equals(userOf("1")), 10000));
        assertTrue(host.runUntil(() -> CurrentAlmond.cache.get("Ben") != null, 10000));
        assertEquals(Arrays.asList(1), CurrentAlmond.cache.get("Ben"));
        assertEquals("", userOf("2"));

        // the form closes on the list; the user's page tells of the free plan; edit: its edit
        // button, a new name
        UserDetailFragment page = openUser("Ben");
        assertTrue(NetworkAdapter.popupWindow != null && NetworkAdapter.popupWindow.isShowing());
        page.getView().findViewById(R.id.addUserButton).performClick();
        form = form();
        assertEquals("Ben", ((TextView) form.getView().findViewById(R.id.user_name_value)).getText().toString());
        ((TextView) form.getView().findViewById(R.id.user_name_value)).setText("Benjamin");
        form.getView().findViewById(R.id.ok_action_bt).performClick();
        assertTrue(host.runUntil(() -> "Benjamin".equals(userOf("1")), 10000));
        assertTrue(host.runUntil(() -> CurrentAlmond.cache.get("Benjamin") != null && CurrentAlmond.cache.get("Ben") == null, 10000));

        // remove: the form closes on the page, which follows the new name
        assertTrue(host.runUntil(() -> AlmondPlusActivity.currentFragment instanceof UserDetailFragment
                && AlmondPlusActivity.currentFragment.isResumed() && AppHost.texts(tabs).contains("Benjamin"), 10000));
        AlmondPlusActivity.currentFragment.getView().findViewById(R.id.addUserButton).performClick();
        form = form();
        ((View) rowNamed(form.getView(), form.getString(R.string.remove_user)).getParent()).performClick();
        assertTrue(host.runUntil(() -> userOf("1").isEmpty(), 10000));
        assertTrue(host.runUntil(() -> CurrentAlmond.cache.get("Benjamin") == null, 10000));
        assertNull(((JSONObject) AppHost.cloud.almond("251176217041064").optJSONObject("Clients").opt("1")).opt("UserName"));
        // back on the list, where the user's button is gone
        assertTrue(host.runUntil(() -> AlmondPlusActivity.currentFragment instanceof com.solroza.almondplus.devices.SensorFragment, 10000));
        assertNull(networkRow().findViewWithTag("Benjamin"));
    }
}
