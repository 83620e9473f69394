/*
 * Buys a monitoring plan for the security almond from the dashboard's card panel, then follows it
 * into the home-security set-up. The almond's JSON object is held in almond and read after each
 * step. First it checks that a coupon subscription is refused and nothing is stored, then that the
 * paid token stores "ProMonthly". byText finds the Done button by its text on the completion page.
 */
package com.solroza.almondplus.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.security.SecurityAlmondTest;
import com.stripe.android.model.TestTokens;

import org.json.JSONObject;
import org.junit.Test;

public class MonitoringPurchaseTest extends SecurityAlmondTest {

    @Test
    public void aMonitoringPlanBoughtFromTheSecurityCardGoesOnToTheSetUp() throws Exception {
        // the security almond has its provider's plans (CMSDetails) but no plan yet
        JSONObject almond = AppHost.cloud.almond(MAC);
        almond.remove("Subscription");
        logInOnSecurityAlmond();
        Dashboard dashboard = await(Dashboard.class);
        // The card panel reflects the selected almond, so the test waits until index 2 is selected
        // before tapping.
        assertTrue(host.runUntil(() -> CurrentAlmond.selectedIndex == 2, 10000));
        AppHost.tap(dashboard.findViewById(R.id.cardPanel));

        // the monitoring page, the provider's plans, the amount; its VAT code subscribes without a
        // card, which the cloud refuses for want of payment
        Subscription_Plans plans = await(Subscription_Plans.class);
        AppHost.tap(plans.findViewById(R.id.proPlanSelect));
        host.run(300);
        assertTrue(host.texts().contains("$9.99/Monthly"));
        // The first child of the provider's plan list is chosen; the list is looked up by a raw
        // resource id.
        AppHost.tap(((ViewGroup) plans.findViewById(2131689871)).getChildAt(0));
        AppHost.tap(plans.findViewById(R.id.actionButton));
        FinalAmountPage amount = await(FinalAmountPage.class);
        host.run(300);
        ((TextView) amount.findViewById(R.id.et_coupon)).setText("SCSI");
        AppHost.tap(amount.findViewById(R.id.tv_apply_coupon));
        assertTrue(host.runUntil(() -> host.current() instanceof PaymentCompletePage, 10000));
        assertTrue(host.texts().contains("The subscription failed (reason 3)."));
        // The refusal leaves the almond with no subscription object, the same state the test set
        // up by removing it.
        assertNull(almond.optJSONObject("Subscription"));

        // then pay (a test pays)
        host.back();
        // Back returns to the amount page, so the held amount reference still finds its pay
        // button.
        AppHost.tap(amount.findViewById(R.id.finalamount_pay));
        new StripeTokenCallback(await(PaymentPage.class)).onSuccess(TestTokens.paid("tok_test_visa"));
        assertTrue(host.runUntil(() -> host.current() instanceof PaymentCompletePage, 10000));
        assertEquals("ProMonthly", almond.getJSONObject("Subscription").getString("PlanID"));

        // Done: the home-security set-up starts on its country page
        AppHost.tap(byText(host.current(), "Done"));
        assertTrue(host.runUntil(() -> host.current() instanceof AlmondPlusActivity
                && host.texts().contains("Country"), 10000));
    }

    private static android.view.View byText(android.app.Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        // Text matching here finds views whose text contains the given string, ignoring case;
        // found.get(0) throws IndexOutOfBoundsException when nothing matches.
        return found.get(0);
    }
}
