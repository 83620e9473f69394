/*
 * Starts a search from a tapped row in the option list. Header rows are ignored. For any other
 * row, the key is put in the search field and saved as a recent search, the owning fragment's
 * paging state and the search table are reset, and startSearch runs behind a progress dialog.
 */
package com.solroza.almondplus.history;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;

import com.solroza.almondplus.AlmondPlusActivity;
import com.solroza.almondplus.util.AppUtils;

final class SearchItemClickListener implements AdapterView.OnItemClickListener {
    final HistorySearchFragment owner;

    SearchItemClickListener(HistorySearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HistoryItem data = (HistoryItem) owner.recentList.getItemAtPosition(position);
        if (!data.isHeader) {
            String key = data.key;
            String type = data.value;
            owner.searchInput.setText(key);
            // The row is saved before its key is translated, so the text shown in the list is what
            // gets stored.
            owner.saveRecentSearch(owner.activity, key);
            // The row's value gives the type. Category rows, and recent rows whose text matches a
            // category label, are translated through AppUtils.contentRatingLabels and sent as
            // "category". Suggested rows pass their text unchanged to startSearch's time-range
            // matching.
            if (type.equalsIgnoreCase("category")) {
                key = (String) AppUtils.contentRatingLabels.get(key);
            } else if (type.equalsIgnoreCase("recent") && owner.findCategoryKey(key) != null) {
                key = (String) AppUtils.contentRatingLabels.get(key);
                type = "category";
            }
            owner.lastHourFlag = false;
            owner.searchKey = null;
            owner.searchName = "";
            owner.searchValue = "";
            HistoryDatabaseHelper db = HistoryDatabaseHelper.getInstance(owner.activity);
            SQLiteDatabase database = db.getWritableDatabase();
            db.setupSearchTable(database, false);
            // Set again because navigateBack may have cleared it; without it, notify would drop
            // the reply to this search.
            owner.canRequestData = true;
            owner.startSearch(key, type, null, false);
            AlmondPlusActivity.showProgressDialog(owner.getResources().getString(2131232363), null, 0);
        }
    }
}
