/*
 * Shows the screens of one help section as swipeable pages, with dot indicators and previous,
 * next, done, skip and back controls. onCreate reads the HelpSection from the "title" extra, gives
 * all five controls a DescriptionNavClickListener and the pager a DescriptionPageListener, and
 * builds one dot per page. Each page change calls updateNavigation, which recolours the dots and
 * swaps the next/done and previous buttons. While the activity is in the foreground it sets the
 * static AlmondPlusSDK.offline flag to true, and it clears the flag on pause.
 */
package com.solroza.almondplus.helpScreens;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solroza.almondplus.R;
import com.solroza.almondplus.customObjects.customizedUIComponents.NKTextView;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Analytics;
import com.solroza.almondplus.util.Logger;

public class DescriptionHelp extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description_help);
        getActionBar().hide();
        Analytics.sendScreen("Help Description");
        Intent intent = getIntent();
        resources = getResources();
        // helpTopic must be assigned before the adapter is created, because the adapter's getCount
        // reads helpTopic.screenCount. A missing "title" extra leaves it null, and the next
        // dereference at setText throws a NullPointerException.
        helpTopic = (HelpSection) intent.getSerializableExtra("title");
        previousButton = (ImageView) findViewById(R.id.descriptionPrevious);
        nextButton = (ImageView) findViewById(R.id.descriptionNext);
        doneButton = (NKTextView) findViewById(R.id.descriptionDone);
        titleIcon = (ImageView) findViewById(R.id.helpIcon);
        skipButton = (NKTextView) findViewById(R.id.descriptionSkip);
        titleText = (NKTextView) findViewById(R.id.title_text);
        indicatorLayout = (LinearLayout) findViewById(R.id.descriptionIndicatorLayout);
        titleText.setText(helpTopic.title);
        titleIcon.setColorFilter(resources.getColor(R.color.ColorAccent), PorterDuff.Mode.SRC_ATOP);
        // The five controls share one listener class, which picks its action from the clicked
        // view's id. The byte argument is ignored by that listener.
        findViewById(R.id.descriptionBack).setOnClickListener(new DescriptionNavClickListener(this, (byte) 0));
        previousButton.setOnClickListener(new DescriptionNavClickListener(this, (byte) 0));
        nextButton.setOnClickListener(new DescriptionNavClickListener(this, (byte) 0));
        skipButton.setOnClickListener(new DescriptionNavClickListener(this, (byte) 0));
        doneButton.setOnClickListener(new DescriptionNavClickListener(this, (byte) 0));
        viewPager = (ViewPager) findViewById(R.id.descriptionPager);
        // The adapter keeps this activity so it can read helpTopic for its page count.
        adapter = new DescriptionPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Every page selection calls back into updateNavigation, which keeps the dots and buttons
        // in step with the visible page.
        viewPager.addOnPageChangeListener(new DescriptionPageListener(this));
        // getCount() is the section's screenCount. A single page has nothing to navigate, and skip
        // becomes INVISIBLE rather than GONE so it keeps its space.
        if (adapter.getCount() == 1) {
            nextButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
            skipButton.setVisibility(View.INVISIBLE);
        } else {
            // Each dot is a square of help_description_indicator_size with a right margin only, so
            // the last dot also leaves a trailing gap. All dots share this one params object.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) resources.getDimension(R.dimen.help_description_indicator_size), (int) resources.getDimension(R.dimen.help_description_indicator_size));
            params.setMargins(0, 0, (int) resources.getDimension(R.dimen.help_description_indicator_margin), 0);
            // Dots are matched to pages by child index, so the layout must hold exactly getCount()
            // children.
            indicatorLayout.removeAllViews();
            ImageView imageView;
            for (int i = 0; i < adapter.getCount(); i++) {
                imageView = new ImageView(this);
                imageView.setImageDrawable(resources.getDrawable(R.drawable.ic_image_lens));
                imageView.setLayoutParams(params);
                indicatorLayout.addView(imageView);
                imageView.setColorFilter(resources.getColor(R.color.ColorIndicatorDeactive));
                // Every dot starts in the inactive colour, and only the dot for the pager's
                // current item is recoloured primary.
                if (i == viewPager.getCurrentItem()) {
                    imageView.setColorFilter(resources.getColor(R.color.ColorPrimary));
                }
            }
        }
    }

    /**
     * The remaining fields are package-private so that the listener and adapter classes can reach
     * viewPager and helpTopic directly.
     */
    private PagerAdapter adapter;
    ViewPager viewPager;
    LinearLayout indicatorLayout;
    NKTextView titleText;
    ImageView titleIcon;
    NKTextView skipButton;
    ImageView previousButton;
    ImageView nextButton;
    NKTextView doneButton;
    Resources resources;
    HelpSection helpTopic;

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is logged before it changes, so the log shows the state this screen inherited.
        Logger.e("ForegroundCheck", "DescriptionHelp : on Pause"+" "+AlmondPlusSDK.offline);
        AlmondPlusSDK.offline=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e("ForegroundCheck", "DescriptionHelp : on resume"+" "+AlmondPlusSDK.offline);
        // The flag stays true only while this screen is resumed, and onPause resets it to false.
        AlmondPlusSDK.offline=true;
    }

    /**
     * Returns early for a single page because onCreate adds no dots then, and getChildAt would
     * return null. Otherwise it resets every dot and highlights the current one. For example, with
     * 3 pages and current item 2, dot 2 turns primary, next is hidden, done is shown and previous
     * is visible.
     */
    public final void updateNavigation() {
        if (adapter.getCount() == 1) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
            imageView.setColorFilter(resources.getColor(R.color.ColorIndicatorDeactive));
            if (i == viewPager.getCurrentItem()) {
                imageView.setColorFilter(resources.getColor(R.color.ColorPrimary));
            }
        }
        // On the last index done replaces next, so next never steps past getCount() - 1.
        if (viewPager.getCurrentItem() == adapter.getCount() - 1) {
            nextButton.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
        }
        // On the first page previous becomes INVISIBLE rather than GONE, so it keeps its space and
        // the other controls do not shift.
        if (viewPager.getCurrentItem() == 0) {
            previousButton.setVisibility(View.INVISIBLE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
        }
    }
}
