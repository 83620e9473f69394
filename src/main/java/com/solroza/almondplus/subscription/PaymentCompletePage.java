package com.solroza.almondplus.subscription;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tells how a subscription change ended: a cancel (CANCELLED), a subscription (Success, with
 * MONTHS and COST) or a failure (ReasonCode). Done closes it.
 */
public class PaymentCompletePage extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String message;
        if (intent.getBooleanExtra("CANCELLED", false)) {
            message = "Your subscription is cancelled.";
        } else if (intent.getBooleanExtra("Success", false)) {
            message = "You are subscribed: " + intent.getStringExtra("MONTHS") + ", " + intent.getStringExtra("COST") + ".";
        } else {
            message = "The subscription failed (reason " + intent.getStringExtra("ReasonCode") + ").";
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView messageView = new TextView(this);
        messageView.setText(message);
        layout.addView(messageView);
        Button doneButton = new Button(this);
        doneButton.setText("Done");
        doneButton.setOnClickListener(this);
        layout.addView(doneButton);
        setContentView(layout);
    }

    @Override
    public void onClick(View view) {
        finish();
    }
}
