/*
 * Gives the home almond the monthly IoT plan, opens My Subscription from the More tab, and checks
 * the plan name, the almond picker popup and the details panel. It then cancels through a
 * confirmation dialog. The cancellation is checked three ways: the completion page's text, the
 * subscription removed from the almond in the cloud, and the delete request in the cloud's
 * received log.
 */
package com.solroza.almondplus.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.moreTab.MoreTabScenario;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MySubscriptionTest extends MoreTabScenario {

    @Test
    public void mySubscriptionShowsTheStandInsPlanAndCancelsIt() throws Exception {
        // the home almond has the monthly plan
        AppHost.cloud.almond("251176217041064").put("Subscription", new org.json.JSONObject()
                .put("PlanID", "Paid1M").put("RenewalEpoch", "1799971200").put("Services", "IoT"));
        AlmondPlusActivity tabs = openMoreTab();
        AppHost.tap(tabs.findViewById(R.id.moreTab_mySusbcription));
        MySubscription mine = await(MySubscription.class);
        host.run(300);
        host.screenshot("my-subscription");
        assertEquals("Home Almond", ((TextView) mine.findViewById(R.id.tv_almond_name)).getText().toString());
        assertEquals("1 Month $3.99 Plan", ((TextView) mine.findViewById(R.id.tv_plan_name)).getText().toString());
        // the almond's name lists the subscription's almonds, the arrow opens the details
        AppHost.tap(mine.findViewById(R.id.tv_almond_name));
        assertTrue(mine.detailsPopup.isShowing());
        assertEquals("Home Almond", ((TextView) mine.detailsPopup.getContentView()
                .findViewById(R.id.textView_almondNameAlmondList)).getText().toString());
        // The popup is closed by calling close(null) directly, so nothing covers the details
        // toggle tapped next.
        mine.close(null);
        AppHost.tap(mine.findViewById(R.id.iv_details_toggle));
        assertEquals(android.view.View.VISIBLE, mine.findViewById(R.id.rl_details).getVisibility());
        TextView action = mine.findViewById(R.id.textView_action);
        // With a plan present the action reads the cancel string; on an almond without one, the
        // checkout test sees add_plan instead.
        assertEquals(mine.getString(R.string.cancel_subscription), action.getText().toString());

        AppHost.tap(action);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog is captured first, and the 300 ms run lets it finish showing before its OK
        // button is tapped.
        host.run(300);
        AppHost.tap(confirm.findViewById(R.id.okButton2));
        assertTrue(host.runUntil(() -> host.current() instanceof PaymentCompletePage, 10000));
        assertTrue(host.texts().contains("Your subscription is cancelled."));
        assertNull(AppHost.cloud.almond("251176217041064").optJSONObject("Subscription"));
        assertTrue(AppHost.cloud.received.contains("1011 DeleteSubscription"));
    }
}
