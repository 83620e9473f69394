/*
 * Opens DescriptionHelp for a tapped search result with its HelpSection, then finishes the search
 * activity so back returns past it.
 */
package com.solroza.almondplus.helpScreens;

import android.content.Intent;
import android.view.View;

final class SearchResultClickListener implements View.OnClickListener {
    final SearchResultsAdapter adapter;

    SearchResultClickListener(SearchResultsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        Intent descIntent = new Intent(this.adapter.activity, DescriptionHelp.class);
        // Only non-header rows get this listener, and SearchResultsAdapter tags each of them with
        // a HelpSection, so the cast matches.
        HelpSection helpSection = (HelpSection) view.getTag();
        descIntent.putExtra("title", helpSection);
        this.adapter.activity.startActivity(descIntent);
        this.adapter.activity.finish();
    }
}
