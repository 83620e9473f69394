/*
 * Shows the result of a successful remote affiliation: the Almond name, its MAC as colon-separated
 * hex, and the Wi-Fi SSID, all taken in onResume from the AffiliationResponse extra. The SSID box
 * grows by an estimated number of extra text lines. Back and the success action both make the last
 * Almond in the cloud router's list current and then close the screen.
 */
package com.solroza.almondplus.affiliation;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.dashboard.Dashboard;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;

public class CloudAffiliationSuccess extends BaseActivity {
    private Integer ssidBaseHeight;
    /**
     * Turns a MAC given as a decimal number string into six colon-separated hex pairs. For
     * example, "1" becomes hex "1", is padded to "000000000001", and comes out as
     * "00:00:00:00:00:01".
     */
    private static String toMacAddress(String macAddress) {
        String str = Long.toHexString(ParseUtils.toLong(macAddress));
        StringBuilder mac = new StringBuilder("0");
        if (str.length() < 12) {

            // The builder starts with one "0" and the loop adds 11 minus the length more, so the
            // padded string is exactly 12 digits. With 11 digits the loop does not run and only
            // the leading "0" is added.
            for (int i = 1; i < 12 - str.length(); i++) {
                mac.append("0");

            }
            mac.append(str);
            str = mac.toString();
        }
        StringBuilder formattedMac = new StringBuilder(str.substring(0, 2));
        // Pairs are taken at offsets 0, 2, up to 10, so only the first 12 hex digits are shown and
        // any longer value is cut.
        for (int i = 2; i <= 10; i += 2) {
            formattedMac.append(":");
            formattedMac.append(str.substring(i, i + 2));
        }

        return formattedMac.toString();
    }

    public void onBack(View v) {
        onSuccess(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.app.ActionBar ab = getActionBar();
        ab.hide();
        setContentView(R.layout.cloud_affiliation_success);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.e("AffiliationSuccess", "OnResume");
        // The extra is read on every resume, so the fields are refilled each time the screen
        // returns. A missing extra leaves the layout as it is.
        AffiliationResponse response = (AffiliationResponse) getIntent().getSerializableExtra("com.solroza.almondplus.cloud.Affiliation.response");
        if (response != null) {
            Logger.e("AlmondCompleteResponse", "AlmondplusName " + response.getName());
            ((TextView) findViewById(R.id.affil_almond_name)).setText(response.getName());
            ((TextView) findViewById(R.id.affil_mac)).setText(toMacAddress(response.getMac()));
            String ssid = response.getSsid();
            if (!StringUtils.isBlank(ssid)) {
                LinearLayout ssidcontainer = (LinearLayout) findViewById(R.id.ssidcontainerlayout);
                ViewGroup.LayoutParams params = ssidcontainer.getLayoutParams();
                // The base height is captured once, so later resumes add lines to the original
                // height and not to an already enlarged one.
                if (ssidBaseHeight == null) {
                    ssidBaseHeight = params.height;
                }
                Paint paint = new Paint();
                paint.setTextSize(20);
                // aff_ssid_textcount serves as the pixel width of one line. The SSID is measured
                // at text size 20 and divided by it. For example, a 250 px measure with 100 px per
                // line gives 2 extra lines.
                int numOfcharInLine = (int) getResources().getDimension(R.dimen.aff_ssid_textcount);
                int textWidth = (int) paint.measureText(ssid, 0, ssid.length());
                int numLines = textWidth / numOfcharInLine;
                // Each extra line adds 20 dp, converted to pixels with the screen density. params
                // is the object getLayoutParams returns, so setLayoutParams applies the new
                // height.
                ssidcontainer.getLayoutParams().height = (int) (ssidBaseHeight + 20 * numLines * getResources().getDisplayMetrics().density);
                ssidcontainer.setLayoutParams(params);

            }
            ((TextView) findViewById(R.id.affil_ssid)).setText(ssid);
        }
    }

    public void onSuccess(View v) {
        // Makes the last entry of almondList the current Almond, using Dashboard.instance. With a
        // null or empty list it only finishes.
        if (CloudCommandRouter.almondList != null && CloudCommandRouter.almondList.size() > 0) {
            CurrentAlmond.setCurrentAlmond((Almond) CloudCommandRouter.almondList.get((CloudCommandRouter.almondList.size() - 1)), (CloudCommandRouter.almondList.size() - 1), false, Dashboard.instance);
        }

        finish();
    }
}
