/*
 * Opens DescriptionHelp for the tapped help item, first sending an analytics event named after the
 * current section title.
 */
package com.solroza.almondplus.helpScreens;

import android.content.Intent;
import android.view.View;

import com.solroza.almondplus.util.Analytics;

final class TopicClickListener implements View.OnClickListener {
    final SpecificHelp helpActivity;

    TopicClickListener(SpecificHelp helpActivity) {
        this.helpActivity = helpActivity;
    }

    @Override
    public void onClick(View v) {
        // Only the "Quick Tips" and "Help Topics" titles send an event; any other title skips the
        // event but still opens the description.
        switch (helpActivity.sectionTitle) {
            case "Quick Tips":
                Analytics.sendEvent("Help Center", "Quick Tips", "Quick Tips");
                break;
            case "Help Topics":
                Analytics.sendEvent("Help Center", "Help Topics", "Help Topics");
                break;
        }

        Intent i;
        i = new Intent(helpActivity.activity, DescriptionHelp.class);
        // The tapped view's tag must hold a HelpSection, because the cast fails otherwise; it is
        // passed under the "title" extra.
        i.putExtra("title",
                (HelpSection) v.getTag());
        helpActivity.startActivity(i);
    }
}
