/*
 * Collects a card for one plan and subscribes with it. onCreate reads the plan extras into fields
 * and builds the form in code, and onClick builds a Stripe card and asks for a token while a
 * progress dialog shows. While the page is in front it is handed to the SDK as a listener, and
 * notify turns the SubscribeMe reply into the extras of PaymentCompletePage. The package-private
 * fields are reachable by the helper classes in this package that are given the page.
 */
package com.solroza.almondplus.subscription;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.cloud.CloudListener;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.model.AlmondListParser;
import com.solroza.almondplus.progress.AlmondProgressDialog;
import com.solroza.almondplus.request.CloudRequest;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.subscription2.SubscriptionResponse;
import com.solroza.almondplus.util.ParseUtils;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

/**
 * Takes a card for the plan that FinalAmountPage passes on (MONTHS, COST, PLANID,
 * ProfessionalMonitoring, UPGRADE, AlmondMAC), has Stripe make a token of it with the almond's
 * CMS Stripe key, and subscribes with that token (StripeTokenCallback, TokenSubscribeTask). The
 * SubscribeMe reply (1011) opens PaymentCompletePage.
 */
public class PaymentPage extends Activity implements CloudListener, View.OnClickListener {

    /**
     * Set to this in onCreate. onClick and notify use it as the Context and to reach the UI
     * thread.
     */
    Activity activity;
    Resources resources;
    String planId;
    String almondMac;
    boolean upgrade;
    private String months;
    private String cost;
    private String professionalMonitoring;
    AlmondProgressDialog loadingDialog;
    Token stripeToken;
    EditText cardNumberField;
    private EditText expiryMonthField;
    private EditText expiryYearField;
    private EditText cvcField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        resources = getResources();
        Intent intent = getIntent();
        months = intent.getStringExtra("MONTHS");
        cost = intent.getStringExtra("COST");
        planId = intent.getStringExtra("PLANID");
        professionalMonitoring = intent.getStringExtra("ProfessionalMonitoring");
        upgrade = intent.getBooleanExtra("UPGRADE", false);
        almondMac = intent.getStringExtra("AlmondMAC");

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView amount = new TextView(this);
        amount.setText(months + " " + cost);
        layout.addView(amount);
        // 19 characters fit 16 digits plus three spaces, and onClick strips the spaces before
        // building the card.
        cardNumberField = addField(layout, "Card number", 19);
        cardNumberField.addTextChangedListener(new CardNumberFormatWatcher(this));
        expiryMonthField = addField(layout, "MM", 2);
        expiryYearField = addField(layout, "YYYY", 4);
        cvcField = addField(layout, "CVC", 4);
        Button payButton = new Button(this);
        payButton.setText("Pay");
        payButton.setOnClickListener(this);
        layout.addView(payButton);
        setContentView(layout);
    }

    /**
     * Each field takes digits only, capped at length characters, so MM holds 2 and YYYY holds 4.
     */
    private EditText addField(LinearLayout layout, String hint, int length) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        field.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(length)});
        layout.addView(field);
        return field;
    }

    /**
     * Pay: the card goes to Stripe with the publishable key of the almond's CMS.
     */
    @Override
    public void onClick(View view) {
        // Month and year are parsed to ints, while the CVC stays text.
        Card card = new Card(cardNumberField.getText().toString().replace(" ", ""),
                ParseUtils.toInt(expiryMonthField.getText().toString()),
                ParseUtils.toInt(expiryYearField.getText().toString()), cvcField.getText().toString());
        Almond almond = AlmondListParser.findAlmondByMac(almondMac, CloudCommandRouter.almondList);
        // An almond missing from the cached list, or one without CMS details, gives an empty key.
        String stripeKey = almond != null && almond.cmsDetails != null ? almond.cmsDetails.stripeKey : "";
        // The dialog goes up before the token request. The previous dialog is passed back in, with
        // a 20000 ms limit.
        loadingDialog = AlmondProgressDialog.showProgress(activity, resources.getString(R.string.progressdialog), null, loadingDialog, 20000);
        new Stripe(activity, stripeKey).createToken(card, new StripeTokenCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handed to the SDK with "add" on resume. onPause makes the matching call with null and
        // true when the page leaves the front.
        AlmondPlusSDK.dispatchCommand(0, this, "add", false);
    }

    @Override
    public void onPause() {
        super.onPause();
        AlmondPlusSDK.dispatchCommand(0, this, null, true);
    }

    @Override
    public final int[] getCodes() {
        return new int[]{1011, 300011};
    }

    @Override
    public final void notify(int code, CloudRequest request) {
        if (code == 1011) {
            SubscriptionResponse subscriptionResponse = (SubscriptionResponse) request;
            Intent intent = new Intent(activity, PaymentCompletePage.class);
            // hasResponse is the outcome. On success the plan and renewal epoch are stored for the
            // almond; on failure the reason code goes along for the message.
            if (subscriptionResponse.hasResponse) {
                SubscriptionResponse.storeSubscription(almondMac, planId, subscriptionResponse.renewalEpoch, "");
            } else {
                intent.putExtra("ReasonCode", subscriptionResponse.reasonCode);
            }
            // PaymentCompletePage reads ProfessionalMonitoring and Success to decide whether Done
            // opens a home-security screen, and MONTHS and COST for its text.
            intent.putExtra("ProfessionalMonitoring", professionalMonitoring);
            intent.putExtra("Success", subscriptionResponse.hasResponse);
            intent.putExtra("MONTHS", months);
            intent.putExtra("COST", cost);
            intent.putExtra("AlmondMAC", almondMac);
            // The intent is started through runOnUiThread rather than directly from this callback,
            // and a 300011 reply likewise posts PaymentOfflineTask.
            activity.runOnUiThread(new LaunchIntentTask(this, intent));
        } else if (code == 300011) {
            activity.runOnUiThread(new PaymentOfflineTask(this, request));
        }
    }
}
