package com.solroza.almondplus.userdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.history.BandwidthSelectionFragment;
import com.solroza.almondplus.host.AppHost;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A user's data usage from the start, with the almond's IoT plan: capture it, the usage day's
 * reset, the usage of a chosen period, its clearing; then the web history's switch.
 */
// a screen tall enough for the period page's choices and its calendar
@Config(qualifiers = "w320dp-h800dp")
public class DataUsageTest extends UserPathTest {

    private static JSONObject phone() {
        return AppHost.cloud.almond("251176217041064").optJSONObject("Clients").optJSONObject("1");
    }

    private static JSONObject usage() {
        return AppHost.cloud.almond("251176217041064").optJSONObject("Bandwidth").optJSONObject("a4:5e:60:11:22:33");
    }

    /** The row of the page that shows this text. */
    private static View row(Fragment page, int text) {
        View view = UsersTest.rowNamed(page.getView(), page.getString(text));
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Turns the capture on from the page's summary icon, picks this day on the reset-day picker
     * that then opens (a new one, not the one before) and waits for the cloud to keep it.
     */
    private Dialog captureFromSummaryIcon(UserDetailFragment page, Dialog before, int day) throws Exception {
        page.getView().findViewById(R.id.datausage_imgrow).performClick();
        assertTrue(host.runUntil(() -> phone().optBoolean("BWEnable"), 10000));
        assertTrue(host.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.num_picker) != null, 10000));
        Dialog resetDay = ShadowDialog.getLatestDialog();
        ((NumberPicker) resetDay.findViewById(R.id.num_picker)).setValue(day);
        resetDay.findViewById(R.id.ok_button).performClick();
        assertTrue(host.runUntil(() -> String.valueOf(day).equals(usage().optString("ResetDay")), 10000));
        return resetDay;
    }

    @Test
    public void captureResetChooseAPeriodAndClearAUsersDataUsage() throws Exception {
        phone().put("UserName", "Ada").put("BWEnable", false);
        AppHost.cloud.almond("251176217041064").put("Subscription", new JSONObject().put("PlanID", "Paid1M").put("RenewalEpoch", "1799971200").put("Services", "IoT"));
        openDeviceList();
        UserDetailFragment page = openUser("Ada");
        host.screenshot("data-usage-off");

        // capture the data usage: the client's switch goes on in the cloud, and the page asks for
        // the day of the month that starts a usage period
        Dialog resetDay = captureFromSummaryIcon(page, null, 5);
        host.screenshot("data-usage-on");

        // off, then on again from the summary icon: a new reset day, and the page keeps its
        // client section
        page.getView().findViewById(R.id.datausage_imgrow).performClick();
        assertTrue(host.runUntil(() -> !phone().optBoolean("BWEnable"), 10000));
        host.run(1000);
        captureFromSummaryIcon(page, resetDay, 17);
        host.run(1000);
        host.screenshot("data-usage-reset-day");
        assertTrue(AppHost.texts(tabs).toString(), AppHost.texts(tabs).contains(page.getString(R.string.devices_bandwidth_period)));

        // the usage of a chosen period: the period row, the calendar's range of the three days
        // before this one
        row(page, R.string.devices_bandwidth_period).performClick();
        assertTrue(host.runUntil(() -> AlmondPlusActivity.currentFragment instanceof BandwidthSelectionFragment, 10000));
        BandwidthSelectionFragment period = (BandwidthSelectionFragment) AlmondPlusActivity.currentFragment;
        ListView options = period.getView().findViewById(R.id.selectionType);
        int range = 0;
        while (!"Date Range".equals(options.getItemAtPosition(range))) {
            range++;
        }
        options.performItemClick(options.getAdapter().getView(range, null, options), range, range);
        CalendarPickerView calendar = period.getView().findViewById(R.id.calendar_view);
        assertTrue(calendar.isShown());
        // no day chosen: the page's own message, and it stays
        period.getView().findViewById(R.id.done).performClick();
        assertEquals("Please select any dates", ShadowToast.getTextOfLatestToast());
        assertTrue(AlmondPlusActivity.currentFragment == period);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        calendar.selectDate(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, 2);
        calendar.selectDate(day.getTime());
        host.run(500);
        host.screenshot("bandwidth-period");
        period.getView().findViewById(R.id.done).performClick();
        assertTrue(host.runUntil(() -> AlmondPlusActivity.currentFragment instanceof UserDetailFragment
                && AppHost.texts(tabs).contains("512.0"), 10000));
        host.screenshot("data-usage-period");
        assertTrue(AppHost.texts(tabs).contains("5.0"));

        // clear it: the cloud's figures go, and the page shows none
        row(AlmondPlusActivity.currentFragment, R.string.devices_delete_data_usage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.runUntil(() -> usage().optString("AllPeriods").equals("0") && usage().optJSONArray("Daily").length() == 0, 10000));
        assertTrue(host.runUntil(() -> !AppHost.texts(tabs).contains("512.0") && !AppHost.texts(tabs).contains("5.0"), 10000));
        assertTrue(AppHost.texts(tabs).toString(), AppHost.texts(tabs).contains("0"));

        // the web history's switch, kept with the data usage's in the cloud
        boolean logged = phone().optBoolean("SMEnable", true);
        AlmondPlusActivity.currentFragment.getView().findViewById(R.id.webhist_imgrow).performClick();
        assertTrue(host.runUntil(() -> phone().optBoolean("SMEnable", true) != logged, 10000));
    }
}
