/*
 * Shows the details of a successfully linked Almond: the name, the MAC address and the SSID taken
 * from the AffiliationResponse that Affiliation sends as an intent extra. onResume fills the views
 * and grows the SSID row when a long SSID needs extra lines. The Almond ID arrives as a decimal
 * string and is shown as a colon-separated MAC.
 */
package com.solroza.almondplus.cloud;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.BaseActivity;
import com.solroza.almondplus.R;
import com.solroza.almondplus.sdk.message.AffiliationResponse;
import com.solroza.almondplus.sdk.util.Logger;
import com.solroza.almondplus.sdk.util.StringUtil;

import java.io.Serializable;

public class AffiliationSuccess extends BaseActivity {
    /**
     * Row height before any resizing, caught on the first resume so later resumes grow from the
     * base height and not from the height already grown.
     */
    private Integer ssidBaseHeight;

    public void onBack(final View v) {
        Intent intent = new Intent(AffiliationSuccess.this, Affiliation.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().hide();
        setContentView(R.layout.affiliation_success);
    }

    /**
     * Fills the views on every resume, not only on creation; without the extra nothing is filled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("AffiliationSuccess", "OnResume");
        Serializable extra = getIntent().getSerializableExtra("com.solroza.almondplus.cloud.Affiliation.response");
        if (extra != null) {
            AffiliationResponse response = (AffiliationResponse) extra;

            Logger.e("AlmondCompleteResponse", "AlmondplusName " + response.getAlmondName());

            TextView almondName = (TextView) findViewById(R.id.txtName);
            almondName.setText(response.getAlmondName());

            TextView macAddressView = (TextView) findViewById(R.id.txtMac);
            String macAddress = toMacAddress(response.getAlmondMac());
            macAddressView.setText(macAddress);

            String ssid = response.getSsid();
            if (!StringUtil.isEmpty(ssid)) {
                LinearLayout ll = (LinearLayout) findViewById(R.id.layout3);
                ViewGroup.LayoutParams params = ll.getLayoutParams();

                Paint p = new Paint();
                p.setTextSize(20);
                int maxSize = (int) getResources().getDimension(R.dimen.max_string_length);
                int textWidth = (int) p.measureText(ssid, 0, ssid.length());
                // Only the first resume records the layout's height; later ones reuse it.
                if (ssidBaseHeight == null) {
                    ssidBaseHeight = params.height;
                }
                float height = ssidBaseHeight;
                // textWidth / maxSize is integer division, so a full extra line is counted only
                // for each whole maxSize width. Example: width 250, maxSize 100, density 2 gives 2
                // * 20 * 2 = 80 pixels added to the base height; a width under maxSize adds
                // nothing.
                params.height = (int) (textWidth / maxSize * 20 * getResources().getDisplayMetrics().density + height);
                ll.setLayoutParams(params);
            }
            TextView ssidView = (TextView) findViewById(R.id.txtSsid);
            ssidView.setText(ssid);

        }
    }

    /**
     * Parses the ID as a decimal long, turns it into hex and groups the first 12 hex digits in
     * pairs; a non-numeric ID throws NumberFormatException.
     */
    private static String toMacAddress(String deviceId) {
        String hexString = Long.toHexString(Long.parseLong(deviceId));
        StringBuilder buf = new StringBuilder("0");

        // Pads with zeros to exactly 12 digits: the builder already holds one zero and the loop
        // adds 11 - length more. Example: ID "255" gives hex "ff", padded to "0000000000ff", shown
        // as "00:00:00:00:00:ff". Longer hex keeps only its first 12 digits.
        if (hexString.length() < 12) {
            for (int i = 1; i < (12 - hexString.length()); i++) {
                buf.append("0");
            }

            buf.append(hexString);
            hexString = buf.toString();
        }

        StringBuilder mac = new StringBuilder(hexString.substring(0, 2));
        for (int i = 2; i <= 10; i += 2) {
            mac.append(":").append(hexString.substring(i, i + 2));
        }

        return mac.toString();
    }
    /**
     * Finishing the success screen opens the main screen.
     */
    public void onSuccess(View view){
        Intent intent = new Intent(this, AlmondPlusActivity.class);
        startActivity(intent);
    }
}
