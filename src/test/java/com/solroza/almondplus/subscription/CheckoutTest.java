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

    static final String HOME = "251176217041064";

    @Test
    public void aPlanGoesToItsAmountAndPaymentWhichStripeRefusesUnlessATestPays() throws Exception {
        // the almond has no plan yet
        AppHost.cloud.almond(HOME).remove("Subscription");
        AlmondPlusActivity tabs = openMoreTab();
        tabs.findViewById(R.id.moreTab_mySusbcription).performClick();
        MySubscription mine = await(MySubscription.class);
        TextView action = mine.findViewById(R.id.textView_action);
        assertEquals(mine.getString(R.string.add_plan), action.getText().toString());
        action.performClick();

        // the plans, with the slides
        Subscription_Plans plans = await(Subscription_Plans.class);
        host.run(300);
        host.screenshot("plans");
        assertTrue(((android.support.v4.view.ViewPager) plans.findViewById(R.id.pager)).getAdapter().getCount() > 0);
        ViewGroup rows = plans.findViewById(R.id.layoutPlans);
        assertEquals(3, rows.getChildCount());
        View monthly = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("$3.99".contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.gotOption)).getText())) {
                monthly = rows.getChildAt(i);
            }
        }
        monthly.performClick();
        plans.findViewById(R.id.actionButton).performClick();

        // the amount, then pay
        FinalAmountPage amount = await(FinalAmountPage.class);
        host.run(300);
        host.screenshot("final-amount");
        assertEquals("$9.99", ((TextView) amount.findViewById(R.id.tv_total_amount)).getText().toString());
        // a coupon for three months
        ((TextView) amount.findViewById(R.id.et_coupon)).setText("3mabc");
        amount.findViewById(R.id.tv_apply_coupon).performClick();
        assertEquals(amount.getString(R.string.shopping_voucher), ShadowToast.getTextOfLatestToast());
        amount.findViewById(R.id.finalamount_pay).performClick();
        PaymentPage payment = await(PaymentPage.class);

        // the card number is grouped as it is typed
        for (char digit : "4242424242424242".toCharArray()) {
            payment.cardNumberField.append(String.valueOf(digit));
        }
        assertEquals("4242 4242 4242 4242", payment.cardNumberField.getText().toString());
        ViewGroup form = (ViewGroup) payment.cardNumberField.getParent();
        ((TextView) form.getChildAt(2)).setText("12");
        ((TextView) form.getChildAt(3)).setText("2030");
        ((TextView) form.getChildAt(4)).setText("123");
        host.screenshot("payment");

        // Stripe's stand-in answers unpaid: the page says so and nothing is subscribed
        form.getChildAt(5).performClick();
        host.run(1000);
        assertEquals(payment.getString(2131233100), ShadowToast.getTextOfLatestToast());
        assertFalse(host.current() instanceof PaymentCompletePage);
        assertFalse(AppHost.cloud.received.contains("1011 SubscribeMe"));
        assertNull(AppHost.cloud.almond(HOME).optJSONObject("Subscription"));

        // a test that pays: Stripe's token reaches SubscribeMe and the stand-in subscribes
        new StripeTokenCallback(payment).onSuccess(TestTokens.paid("tok_test_visa"));
        assertTrue(host.runUntil(() -> host.current() instanceof PaymentCompletePage, 10000));
        assertTrue(host.texts().contains("You are subscribed: 3 Months, $9.99."));
        assertEquals("Paid1M", AppHost.cloud.almond(HOME).getJSONObject("Subscription").getString("PlanID"));
    }
}
