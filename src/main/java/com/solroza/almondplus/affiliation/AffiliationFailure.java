/*
 * Shows the affiliation failure screen, where back and retry both pop this activity and return to
 * the screen that launched it. When the "from" extra equals "Local" in any case, the headline,
 * detail and footer are replaced with the local-connection failure text.
 */
package com.solroza.almondplus.affiliation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

public class AffiliationFailure extends BaseActivity {
    boolean isLocal = false;

    public void onBack(View v) {
        Logger.e("LOCAL AFFILIATION", "HERE on back ");
        super.onBackPressed();
    }

    /**
     * Retry has no action of its own. It closes this screen like back, so the attempt is repeated
     * from the previous screen.
     */
    public void onRetry(View v) {
        onBack(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().hide();
        setContentView(R.layout.cloud_affiliation_failure);


        String from = getIntent().getStringExtra("from");
        isLocal = StringUtils.equalsIgnoreCaseNullSafe(from, "Local");

        // For any other "from" value, the layout's default text stays.
        if (isLocal) {
            TextView headline, detail, footer;

            headline = (TextView) findViewById(R.id.alert_dailog_headline);
            detail = (TextView) findViewById(R.id.alert_dailog_detail);
            footer = (TextView) findViewById(R.id.alert_dailog_footer);

            headline.setText(getResources().getString(R.string.local_aff_failure_headline));
            detail.setText(getResources().getString(R.string.local_aff_failure_detail));
            footer.setText(getResources().getString(R.string.local_aff_failure_footer));
        }
    }

}
