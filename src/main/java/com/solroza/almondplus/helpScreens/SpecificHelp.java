/*
 * Shows one help category taken from the "HelpTitle" extra. Any category except one named exactly
 * "Support" becomes a list of rows, one per section, each showing the category icon and tagged
 * with its HelpSection. The "Support" category instead shows a contact panel with an email button
 * and a phone row. A device image is added only when the region is "SCSI" and an image path is
 * available. createHelpItemView builds both kinds of row and picks their style and click listener
 * with the same "Support" test, so sectionTitle must be set before it runs.
 */
package com.solroza.almondplus.helpScreens;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.StringUtils;

import java.util.Map;

public class SpecificHelp extends Activity {
    Activity activity;
    HelpCategory helpSection;
    String sectionTitle;
    Map sectionMap = new SupportPhoneMap(this);
    Resources resources;

    @Override
    protected void onPause() {
        super.onPause();
        Logger.e("ForegroundCheck", "SpecifiHelp : on pause"+" "+AlmondPlusSDK.offline);
        AlmondPlusSDK.offline=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("ForegroundCheck", "SpecifiHelp : on resume"+" "+AlmondPlusSDK.offline);
        AlmondPlusSDK.offline=true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_specific_help);
        activity = this;
        resources = activity.getResources();
        helpSection = (HelpCategory) getIntent().getSerializableExtra("HelpTitle");
        // sectionTitle must be set here, before any call to createHelpItemView, because that
        // method branches on it.
        sectionTitle = helpSection.name;
        ((ImageView) findViewById(R.id.helpBack)).setColorFilter(resources.getColor(R.color.ColorAccent), PorterDuff.Mode.SRC_ATOP);
        ((TextView) findViewById(R.id.specificHelpTitle)).setText(helpSection.name);
        ScrollView scrollView = (ScrollView) findViewById(R.id.specificHelpScroll);
        // The comparison is exact and case-sensitive, so only a category named "Support" gets the
        // contact panel.
        if (!sectionTitle.equals("Support")) {
            scrollView.setBackgroundColor(getResources().getColor(R.color.ColorDarkWhite1));
            scrollView.setFillViewport(false);
            LinearLayout specificHelpWrapper = (LinearLayout) findViewById(R.id.specificHelpWrapper);
            for (Object anHelpSection : helpSection.sections) {
                HelpSection section = (HelpSection) anHelpSection;
                View helpItem = createHelpItemView(section.title, helpSection.iconRes);
                // Each section row carries its HelpSection as the view tag, and createHelpItemView
                // gives it a TopicClickListener.
                helpItem.setTag(section);
                specificHelpWrapper.addView(helpItem);
            }
        } else {
            Analytics.sendScreen("Help Center");
            View helpItem = findViewById(R.id.numberEntry);
            helpItem.setVisibility(View.VISIBLE);
            LinearLayout callLayout = (LinearLayout) findViewById(R.id.callLayout);
            callLayout.setVisibility(View.GONE);
            // The region is compared ignoring case, and almondInfo and imagePath are checked for
            // null before decodeFile reads the path.
            if (StringUtils.equalsIgnoreCaseNullSafe(CurrentAlmond.almondRegion, "SCSI") && CurrentAlmond.almondInfo != null && CurrentAlmond.almondInfo.imagePath != null) {
                scrollView.setFillViewport(true);
                ((ImageView) helpItem.findViewById(R.id.backgroundImage)).setAlpha(0.1F);
                callLayout.setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.deviceImage)).setImageBitmap(BitmapFactory.decodeFile(CurrentAlmond.almondInfo.imagePath));
            }
            scrollView.setBackgroundColor(getResources().getColor(R.color.ColorWhite));
            TextView emailButton = (TextView) helpItem.findViewById(R.id.helpEmailButton);
            // The colour filter tints the button's background drawable orange without replacing
            // it.
            emailButton.getBackground().setColorFilter(resources.getColor(R.color.ColorOrange), PorterDuff.Mode.SRC_ATOP);
            emailButton.setOnClickListener(new EmailClickListener(this));
            LinearLayout numbersList = (LinearLayout) helpItem.findViewById(R.id.numbersList);
            // This row goes through createHelpItemView's "Support" branch because sectionTitle is
            // "Support" here, so it gets the call icon styling and a CallClickListener.
            numbersList.addView(createHelpItemView("(US,CA) +1-555-555-0100", R.drawable.ic_ring_volume));
        }
    }

    public void onBack(View v) {
        finish();
    }

    /**
     * Inflates help_items with no parent, then styles the row and chooses its listener by the same
     * sectionTitle test that onCreate uses.
     */
    private View createHelpItemView(String title, int iconId) {
        View helpItemWrapper = getLayoutInflater().inflate(R.layout.help_items, null, true);
        ImageView topicIcon = (ImageView) helpItemWrapper.findViewById(R.id.topicIcon);
        NKTextView topicName = (NKTextView) helpItemWrapper.findViewById(R.id.topicName);
        ImageView nextIcon = (ImageView) helpItemWrapper.findViewById(R.id.topicNext);
        topicName.setText(title);
        topicName.setTextSize(18.0F);
        topicName.setTextColor(resources.getColor(R.color.ColorBlack));
        if (!sectionTitle.equals("Support")) {
            topicIcon.setImageDrawable(resources.getDrawable(iconId));
            topicIcon.setColorFilter(resources.getColor(R.color.ColorAccentDark), PorterDuff.Mode.SRC_ATOP);
            nextIcon.setColorFilter(resources.getColor(R.color.ColorIcon), PorterDuff.Mode.SRC_ATOP);
            helpItemWrapper.setBackgroundColor(resources.getColor(R.color.ColorDarkWhite1));
            helpItemWrapper.setOnClickListener(new TopicClickListener(this));
        } else {
            // The analytics event is sent when the call row is built, not when it is tapped.
            Analytics.sendEvent("HELP_ACTION", "Call", "Call");
            nextIcon.setVisibility(View.GONE);
            topicIcon.setBackground(resources.getDrawable(R.drawable.circled_imageview_call));
            topicIcon.setImageDrawable(getResources().getDrawable(iconId));
            topicName.setOnClickListener(new CallClickListener(this));
        }
        // The 1-pixel top and bottom margins leave a thin gap between stacked rows, through which
        // the wrapper's background shows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 1, 0, 1);
        helpItemWrapper.setLayoutParams(params);
        // The padding is given in raw pixels, not density-independent units.
        helpItemWrapper.setPadding(0, 20, 0, 20);
        return helpItemWrapper;
    }
}
