/*
 * Opens the info page for a tapped secondary row by loading its titleMap string as HTML and hiding
 * the lists until cancel() restores them.
 */
package com.solroza.almondplus.wifiTab.advancedProperties;

import android.view.View;
import android.widget.AdapterView;

final class InfoItemClickListener implements AdapterView.OnItemClickListener {

    final AdvancedPropertiesFragment fragment;

    InfoItemClickListener(AdvancedPropertiesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 to 2 of the three-row secondary list all have keys in titleMap.
        int content = (Integer) fragment.titleMap.get(position);

        fragment.listLayout.setVisibility(View.GONE);
        fragment.webView.loadDataWithBaseURL("", fragment.getResources().getString(content), "text/html", "utf-8", null);
        fragment.webView.setVisibility(View.VISIBLE);
    }
}
