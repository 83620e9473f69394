/*
 * Walks the subscription screens from the More tab. It picks the office almond on the subscription
 * page, subscribes it to the free trial without a card, and then to a paid plan through the amount
 * page and the payment form. After each step the test checks the plan recorded on that almond in
 * the cloud, so the steps must run in this order. The trial's "Free" plan must survive a refused
 * card payment, and is replaced only when a paid token is handed straight to the token callback.
 */
package com.solroza.almondplus.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.host.AppHost;
import com.solroza.almondplus.moreTab.MoreTabScenario;
import com.stripe.android.model.TestTokens;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CheckoutTest extends MoreTabScenario {

    /**
     * Keys of the two almonds in the cloud's data, also used as view tags in the almond picker.
     */
    static final String HOME = "251176217041064", OFFICE = "251176217041072";

    @Test
    public void aPlanGoesToItsAmountAndPaymentWhichStripeRefusesUnlessATestPays() throws Exception {
        // no almond has a plan yet; the account also owns the office almond, whose plan is taken
        AppHost.cloud.almond(HOME).remove("Subscription");
        // Without this the office almond is not in the account's list, and the picker has no view
        // tagged OFFICE.
        AppHost.cloud.account("owner@example.com").getJSONArray("almonds").put(OFFICE);
        AlmondPlusActivity tabs = openMoreTab();
        AppHost.tap(tabs.findViewById(R.id.moreTab_mySusbcription));
        MySubscription mine = await(MySubscription.class);
        host.run(300);
        AppHost.tap(mine.findViewById(R.id.tv_almond_name));
        host.run(300);
        // The picker popup tags each row with its almond's key, so tapping the OFFICE tag switches
        // the page to that almond.
        AppHost.tap(mine.detailsPopup.getContentView().findViewWithTag(OFFICE));
        host.run(300);
        assertEquals("Office Almond", ((TextView) mine.findViewById(R.id.tv_almond_name)).getText().toString());
        TextView action = mine.findViewById(R.id.textView_action);
        assertEquals(mine.getString(R.string.add_plan), action.getText().toString());
        AppHost.tap(action);

        // the plans, with the slides
        Subscription_Plans plans = await(Subscription_Plans.class);
        host.run(300);
        host.screenshot("plans");
        assertTrue(((android.support.v4.view.ViewPager) plans.findViewById(R.id.pager)).getAdapter().getCount() > 0);
        // Three plan rows are expected; planRow then matches them by their code text, such as
        // "Trial" and "$3.99".
        assertEquals(3, ((ViewGroup) plans.findViewById(R.id.layoutPlans)).getChildCount());

        // the trial costs nothing and is subscribed without a card
        AppHost.tap(planRow(plans, "Trial"));
        AppHost.tap(plans.findViewById(R.id.actionButton));
        FinalAmountPage trial = await(FinalAmountPage.class);
        host.run(300);
        assertEquals("1 Month for Free", ((TextView) trial.findViewById(R.id.tv_plan_rate)).getText().toString());
        assertEquals("$0.00", ((TextView) trial.findViewById(R.id.tv_final_amount)).getText().toString());
        AppHost.tap(trial.findViewById(R.id.finalamount_pay));
        assertTrue(host.runUntil(() -> host.current() instanceof PaymentCompletePage, 10000));
        // The free plan skips the card form, so no PaymentPage may exist among the host's
        // activities.
        assertNull(host.find(PaymentPage.class));
        assertEquals("Free", AppHost.cloud.almond(OFFICE).getJSONObject("Subscription").getString("PlanID"));
        // The two backs leave the completion page and the amount page, returning to the plans
        // screen that plans still refers to.
        host.back();
        host.back();

        // the monthly plan: its amount, then pay
        AppHost.tap(planRow(plans, "$3.99"));
        AppHost.tap(plans.findViewById(R.id.actionButton));
        FinalAmountPage amount = await(FinalAmountPage.class);
        host.run(300);
        host.screenshot("final-amount");
        // The row chosen reads "$3.99" while the amount page shows "$9.99"; these assertions pin
        // the amounts the page itself displays.
        assertEquals("$9.99", ((TextView) amount.findViewById(R.id.tv_total_amount)).getText().toString());
        assertEquals("1 Month for $9.99", ((TextView) amount.findViewById(R.id.tv_plan_rate)).getText().toString());
        AppHost.tap(amount.findViewById(R.id.finalamount_pay));
        PaymentPage payment = await(PaymentPage.class);

        // the card number is grouped as it is typed
        for (char digit : "4242424242424242".toCharArray()) {
            // Appending one digit at a time lets the field group the number as it is typed; 16
            // digits give four groups of four.
            payment.cardNumberField.append(String.valueOf(digit));
        }
        assertEquals("4242 4242 4242 4242", payment.cardNumberField.getText().toString());
        // The month, year and CVC fields and the submit button are reached by position in the card
        // field's parent, children 2 to 5. Reordering that layout breaks these lines.
        ViewGroup form = (ViewGroup) payment.cardNumberField.getParent();
        ((TextView) form.getChildAt(2)).setText("12");
        ((TextView) form.getChildAt(3)).setText("2030");
        ((TextView) form.getChildAt(4)).setText("123");
        host.screenshot("payment");

        // Stripe's stand-in answers unpaid: the page says so and nothing is subscribed
        AppHost.tap(form.getChildAt(5));
        host.run(1000);
        // The refused payment shows a toast, the page stays, and the almond keeps the "Free" plan
        // from the trial.
        assertEquals(payment.getString(2131233100), ShadowToast.getTextOfLatestToast());
        assertFalse(host.current() instanceof PaymentCompletePage);
        assertEquals("Free", AppHost.cloud.almond(OFFICE).getJSONObject("Subscription").getString("PlanID"));

        // a test that pays: Stripe's token reaches SubscribeMe and the stand-in subscribes
        new StripeTokenCallback(payment).onSuccess(TestTokens.paid("tok_test_visa"));
        assertTrue(host.runUntil(() -> host.current() instanceof PaymentCompletePage, 10000));
        assertTrue(host.texts().contains("You are subscribed: 1 Month, $9.99."));
        assertEquals("Paid1M", AppHost.cloud.almond(OFFICE).getJSONObject("Subscription").getString("PlanID"));
    }

    /** The plan row whose code reads the given text. */
    private static View planRow(Subscription_Plans plans, String code) {
        ViewGroup rows = plans.findViewById(R.id.layoutPlans);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // contentEquals compares the view's CharSequence as is; a row is matched only on the
            // exact text.
            if (code.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.gotOption)).getText())) {
                return rows.getChildAt(i);
            }
        }
        // No match returns null, and the caller passes that straight to tap.
        return null;
    }
}
