/*
 * Activity that explains vulnerability codes and offers help links. onCreate reads the code array
 * and the FromDNS flag from the intent and parses the IoTVulnerabilityData asset as JSON. It then
 * adds one detail row per code, followed by one link row per key of a ResourceIdMap. Tapping a
 * link hides the content and shows that link's HTML string in the WebView. Back closes the WebView
 * first, before it leaves the page, and onResume and onPause set and clear AlmondPlusSDK.offline.
 */
package com.solroza.almondplus.IoTSecurity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.AppUtils;
import com.solroza.almondplus.util.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LearnMoreIoT extends Activity implements View.OnClickListener {
    /**
     * onCreate replaces this default with the intent extra, which is null when the extra is
     * absent; addDetailRows checks for null.
     */
    private String[] vulnerabilities = {"1", "2", "3", "4", "5"};
    private Context context;
    private boolean fromDns;
    private LinearLayout contentLayout;
    private WebView webView;
    ImageView closeButton;
    Resources resources;
    /**
     * Keys are string resource ids used as link titles; each value is the resource id of the HTML
     * shown when that link is tapped.
     */
    Map linkMap = new ResourceIdMap(this);
    private JSONObject details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2130903076);
        resources = getResources();
        context = this;
        vulnerabilities = getIntent().getStringArrayExtra("VulnarablityDetails");
        fromDns = getIntent().getBooleanExtra("FromDNS", false);
        try {
            // The JSON maps each code to an object whose title and description are names of string
            // resources; a parse error is only printed, which leaves details null.
            details = new JSONObject(AppUtils.readAssetFile("IoTVulnerabilityData", this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        webView = (WebView) findViewById(R.id.webview);
        closeButton = (ImageView) findViewById(R.id.goHome);
        closeButton.setOnClickListener(new LearnMoreBackClickListener(this));
        addDetailRows();
        addLinkRows();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e("ForegroundCheck", "LearmModeIot : on Pause " + AlmondPlusSDK.offline);
        AlmondPlusSDK.offline = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("ForegroundCheck", "LearmModeIot : on Resume " + AlmondPlusSDK.offline);
        AlmondPlusSDK.offline = true;
    }

    @Override
    public void onBackPressed() {
        Logger.d("LearnMoreIoT", "in goBack");
        // While a link page is open, back overwrites the WebView with placeholder text, hides it
        // and restores the content instead of leaving the page.
        if (webView.getVisibility() == View.VISIBLE) {
            webView.loadData("Loading....", "text", "ASCII");
            webView.setVisibility(View.GONE);
            findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    private void addDetailRows() {
        contentLayout = (LinearLayout) findViewById(R.id.items_list);
        contentLayout.removeAllViews();
        if (vulnerabilities != null && vulnerabilities.length > 0) {
            for (String vulnerability : vulnerabilities) {
                View row = buildDetailRow(vulnerability);
                contentLayout.addView(row);
            }
        }
        // In FromDNS mode buildDetailRow ignores its argument and shows one fixed text. Each code
        // row shows that same text, and this extra row makes sure the text appears even when no
        // codes were passed.
        if (fromDns) {
            View row = buildDetailRow("");
            contentLayout.addView(row);
        }
    }

    private void addLinkRows() {
        // Row order follows the map's key iteration order.
        for (Object integer : linkMap.keySet()) {
            int rId = (Integer) integer;
            View v = getLayoutInflater().inflate(2130903234, null);
            LinearLayout bg = (LinearLayout) v.findViewById(R.id.click_area);
            bg.setBackgroundColor(getResources().getColor(2131558635));
            NKTextView text = (NKTextView) v.findViewById(R.id.text);
            View divider = v.findViewById(R.id.divider_line);
            divider.setVisibility(View.VISIBLE);
            ImageView arrow = (ImageView) v.findViewById(R.id.arrow);
            arrow.setColorFilter(getResources().getColor(2131558496));
            text.setText(resources.getString(rId));
            // A title containing "scanning?" shows an extra spacer view, and one specific title id
            // gets 12 px of vertical padding instead of 10 px.
            if (resources.getString(rId)!=null&&resources.getString(rId).contains("scanning?"))
                v.findViewById(R.id.space).setVisibility(View.VISIBLE);
            else
                v.findViewById(R.id.space).setVisibility(View.GONE);

            if (rId != 2131232753) {
                bg.setPadding(10, 10, 0, 10);
            } else {
                bg.setPadding(10, 12, 0, 12);
            }
            text.setTextSize(17);
            text.setTextColor(getResources().getColor(2131558591));
            text.setFont("AvenirLTStd-Roman.otf");

            text.setOnClickListener(this);
            arrow.setOnClickListener(this);
            // The text and the arrow both carry the HTML resource id as their tag, which onClick
            // reads.
            text.setTag(linkMap.get(rId));
            arrow.setTag(linkMap.get(rId));
            contentLayout.addView(v);
        }
    }

    /**
     * In FromDNS mode the row shows one HTML text with the bold title hidden. Otherwise the code's
     * JSON entry names a title resource and a description resource, and the description is
     * rendered as HTML with clickable links. Only JSONException is caught, so a code missing from
     * the JSON leaves the row's texts as the layout defines them.
     */
    private View buildDetailRow(String vulnerability) {
        View row = getLayoutInflater().inflate(2130903284, null);
        NKTextView bold = (NKTextView) row.findViewById(R.id.bold);
        NKTextView data = (NKTextView) row.findViewById(R.id.data);
        if (fromDns) {
            bold.setVisibility(View.GONE);
            data.setText(Html.fromHtml(resources.getString(2131232019)));
        } else {
            bold.setVisibility(View.VISIBLE);
            JSONObject object = null;
            try {
                object = details.getJSONObject(vulnerability);
                String title = object.getString("title");
                bold.setText(resources.getString(resources.getIdentifier(title, "string", context.getPackageName())));
                data.setMovementMethod(LinkMovementMethod.getInstance());
                String description = object.getString("description");
                data.setText(Html.fromHtml(resources.getString(resources.getIdentifier(description, "string", context.getPackageName()))));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return row;
    }

    @Override
    public void onClick(View v) {
        findViewById(R.id.content_layout).setVisibility(View.GONE);
        // The tag must be an Integer string resource id; the HTML is loaded with an empty base
        // URL.
        webView.loadDataWithBaseURL("", resources.getString((Integer) v.getTag()), "text/html", "utf-8", null);
        webView.setVisibility(View.VISIBLE);
    }
}
