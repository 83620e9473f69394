package com.solroza.almondplus.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.container.ContainerFragment;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.host.AppTest;
import com.solroza.almondplus.request.CurrentAlmond;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * Users from the start: the user form opens in the tab's container as the device list's "+" user
 * button (add) and the user detail's edit button (edit, remove) open it.
 */
public class UsersTest extends AppTest {

    private AlmondPlusActivity tabs;

    private NewUserFragment open(Bundle args) throws Exception {
        NewUserFragment form = new NewUserFragment();
        form.setArguments(args);
        ((ContainerFragment) tabs.getSupportFragmentManager().findFragmentById(R.id.realtabcontent)).switchFragment(form, true);
        assertTrue(host.runUntil(() -> form.isResumed() && form.getView() != null, 10000));
        return form;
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
        startAndLogIn("owner@example.com", "secret123");
        Dashboard dashboard = await(Dashboard.class);
        assertTrue(host.runUntil(() -> CurrentAlmond.cache != null && CurrentAlmond.cache.get("orphanClients") != null, 10000));
        dashboard.findViewById(R.id.four).performClick();
        tabs = await(AlmondPlusActivity.class);
        host.run(1000);

        Bundle add = new Bundle();
        add.putBoolean("AddUser", true);
        NewUserFragment form = open(add);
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

        // edit: a new name
        Bundle edit = new Bundle();
        edit.putString("Name", "Ben");
        edit.putBoolean("AddUser", false);
        form = open(edit);
        assertEquals("Ben", ((TextView) form.getView().findViewById(R.id.user_name_value)).getText().toString());
        ((TextView) form.getView().findViewById(R.id.user_name_value)).setText("Benjamin");
        form.getView().findViewById(R.id.ok_action_bt).performClick();
        assertTrue(host.runUntil(() -> "Benjamin".equals(userOf("1")), 10000));
        assertTrue(host.runUntil(() -> CurrentAlmond.cache.get("Benjamin") != null && CurrentAlmond.cache.get("Ben") == null, 10000));

        // remove
        edit.putString("Name", "Benjamin");
        form = open(edit);
        ((View) rowNamed(form.getView(), form.getString(R.string.remove_user)).getParent()).performClick();
        assertTrue(host.runUntil(() -> userOf("1").isEmpty(), 10000));
        assertTrue(host.runUntil(() -> CurrentAlmond.cache.get("Benjamin") == null, 10000));
        assertNull(((JSONObject) AppHost.cloud.almond("251176217041064").optJSONObject("Clients").opt("1")).opt("UserName"));
    }
}
