/*
 * Copies a tapped suggestion into the search box; because setText fires SearchTextWatcher, the
 * list then narrows to names containing that text.
 */
package com.solroza.almondplus.scenes;

import android.view.View;
import android.widget.AdapterView;

final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {

    final RuleEditFragment owner;

    SuggestionItemClickListener(RuleEditFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position,
                            long id) {

        String item = (String) owner.listView.getItemAtPosition(position);
        owner.searchBox.setText(item);

    }

}
