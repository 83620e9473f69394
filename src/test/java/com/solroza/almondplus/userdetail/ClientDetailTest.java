package com.solroza.almondplus.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.devices.ScheduleGridFragment;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.request.CurrentAlmond;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A user's clients from the start: the device list's user button, then the user's page. */
public class ClientDetailTest extends UserPathTest {

    private static JSONObject phone() {
        return AppHost.cloud.almond("251176217041064").optJSONObject("Clients").optJSONObject("1");
    }

    @Test
    public void internetScheduleAndKidsOfAUsersClientsChangeInTheCloud() throws Exception {
        phone().put("UserName", "Ada");
        // this job is the almond without its IoT plan (stubs/cloud-data/advanced.json gives it one)
        AppHost.cloud.almond("251176217041064").remove("Subscription");
        openDeviceList();
        UserDetailFragment detail = openUser("Ada");
        host.screenshot("user-detail");
        assertTrue(AppHost.texts(tabs).toString(), AppHost.texts(tabs).contains("Ada"));

        // internet off: the client is blocked all week
        detail.getView().findViewById(R.id.internet_imgrow).performClick();
        assertTrue(host.runUntil(() -> "1".equals(phone().optString("Block")), 10000));
        assertEquals("ffffff,ffffff,ffffff,ffffff,ffffff,ffffff,ffffff", phone().optString("Schedule"));
        assertTrue(host.runUntil(() -> ((ClientInfo) CurrentAlmond.clientsById.get(1)).block == 1, 10000));
        // and on again
        host.run(500);
        detail.getView().findViewById(R.id.internet_imgrow).performClick();
        assertTrue(host.runUntil(() -> "0".equals(phone().optString("Block")), 10000));
        assertEquals("000000,000000,000000,000000,000000,000000,000000", phone().optString("Schedule"));
        assertTrue(host.runUntil(() -> ((ClientInfo) CurrentAlmond.clientsById.get(1)).block == 0, 10000));

        // kids mode
        detail.getView().findViewById(R.id.kids_imgrow).performClick();
        assertTrue(host.runUntil(() -> "Kids".equals(phone().optString("Category")), 10000));

        // data usage needs the almond's IoT plan: the screen's own message, and nothing is sent
        host.run(500);
        long sent = AppHost.cloud.received.stream().filter("1061 UpdateClient"::equals).count();
        detail.getView().findViewById(R.id.datausage_imgrow).performClick();
        host.run(300);
        String notPossible = tabs.getString(R.string.action_not_possible);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && UsersTest.rowNamed(d.getWindow().getDecorView(), notPossible) != null));
        assertEquals(sent, AppHost.cloud.received.stream().filter("1061 UpdateClient"::equals).count());

        // the internet schedule: every hour of the week chosen, saved for the user's clients
        ((android.view.View) detail.getView().findViewWithTag("Schedule")).performClick();
        assertTrue(host.runUntil(() -> AlmondPlusActivity.currentFragment instanceof ScheduleGridFragment, 10000));
        ScheduleGridFragment schedule = (ScheduleGridFragment) AlmondPlusActivity.currentFragment;
        schedule.getView().findViewById(R.id.schedule_select_all).performClick();
        schedule.getView().findViewById(R.id.schedule_save).performClick();
        assertTrue(phone().optString("Schedule"), host.runUntil(() -> "ffffff,ffffff,ffffff,ffffff,ffffff,ffffff,ffffff".equals(phone().optString("Schedule")), 10000));
        // the schedule screen closes by itself, back on the user's detail
        assertTrue(host.runUntil(() -> detail.isResumed() && detail.getView() != null, 15000));
    }
}
