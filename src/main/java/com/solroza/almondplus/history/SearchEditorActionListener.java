/*
 * Handles the keyboard Done action on the search field: it resets the search table through the
 * helper given at construction, runs onDone and reports the action as consumed. Any other action
 * returns false, so default handling continues.
 */
package com.solroza.almondplus.history;

import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final HistorySearchFragment owner;
    final HistoryDatabaseHelper database;

    SearchEditorActionListener(HistorySearchFragment owner, HistoryDatabaseHelper database) {
        this.owner = owner;
        this.database = database;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            SQLiteDatabase histDatabase = database.getWritableDatabase();
            database.setupSearchTable(histDatabase, false);
            owner.onDone();
            return true;
        }
        return false;
    }
}
