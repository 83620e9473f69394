package com.solroza.almondplus.subscription;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;

/**
 * Tells how a subscription change ended: a cancel (CANCELLED), a subscription (Success, with
 * MONTHS and COST) or a failure (ReasonCode). Done closes it; after a plan bought on the way to
 * home security (ProfessionalMonitoring) it opens that source's home-security screen.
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
        // A plan bought on the way to home security goes on to the home-security screen of its
        // source, which AlmondPlusActivity opens through RedirectTo.
        String source = getIntent().getStringExtra("ProfessionalMonitoring");
        String redirectTo = "FromDashboard".equalsIgnoreCase(source) ? "HomeSecurity"
                : "FromDIY".equalsIgnoreCase(source) ? "HomeSecurityFromDIY"
                : "FromDetails".equalsIgnoreCase(source) || "ForRenew".equalsIgnoreCase(source) ? "HomeSecurityDetails" : null;
        if (redirectTo != null && getIntent().getBooleanExtra("Success", false)) {
            Intent intent = new Intent(this, AlmondPlusActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("RedirectTo", redirectTo);
            startActivity(intent);
        }
        finish();
    }
}
