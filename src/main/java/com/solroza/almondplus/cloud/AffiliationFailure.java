/*
 * Shows the result screen for a failed link, with retry and back both returning to the previous
 * screen. The texts come from the layout for a cloud failure and are replaced with local-link
 * texts when the "from" extra is "Local".
 */
package com.solroza.almondplus.cloud;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.sdk.util.Logger;
import com.solroza.almondplus.sdk.util.StringUtil;

public class AffiliationFailure extends BaseActivity {

    /**
     * Set once in onCreate from the "from" extra.
     */
    boolean isLocalFailure = false;

    /**
     * Retry just goes back, so the user fixes the input on the screen that made the attempt.
     */
    public void onRetry(final View v) {
        onBack(v);
    }

    public void onBack(final View v) {
        Logger.e("LOCAL AFFILIATION", "HERE on back ");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().hide();

        setContentView(R.layout.affiliation_error);

        String from = getIntent().getStringExtra("from");

        isLocalFailure = StringUtil.isEqual(from, "Local");

        // Any other or missing "from" value keeps the layout's cloud texts.
        if (isLocalFailure) {
            TextView errorHeader = (TextView) findViewById(R.id.headerAffiliationError1);
            TextView errorLine1 = (TextView) findViewById(R.id.txtAfffiliationFailure1);
            TextView errorLine2 = (TextView) findViewById(R.id.txtAfffiliationFailure2);

            errorHeader.setText(getResources().getString(R.string.localAffiliationError));
            errorLine1.setText(getResources().getString(R.string.localAffiliationError1));
            errorLine2.setText(getResources().getString(R.string.localAffiliationError2));
        }

    }

}
