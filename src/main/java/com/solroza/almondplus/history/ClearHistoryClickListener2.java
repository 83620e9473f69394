/*
 * Trims the browsing history stored for the selected client on the current Almond to its newest
 * 500 rows, then calls showDevicePage(false). The row count comes from HistoryDatabaseHelper
 * before and after a raw SQL delete keyed on both MAC addresses.
 */
package com.solroza.almondplus.history;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;

import com.solroza.almondplus.request.CurrentAlmond;

final class ClearHistoryClickListener2 implements View.OnClickListener {
    final HistoryFragment fragment;

    ClearHistoryClickListener2(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        HistoryDatabaseHelper historyDatabaseHelper = HistoryDatabaseHelper.getInstance(fragment.context);
        String tempClientMac = fragment.selectedDevice.mac;
        String tempAlmondMac = CurrentAlmond.getCurrentMac();
        SQLiteDatabase database = historyDatabaseHelper.getReadableDatabase();
        int count = historyDatabaseHelper.countHistory(tempClientMac, tempAlmondMac);
        Log.i("checkHistory", "total count is " + count);
        // keep only the newest 500 entries
        if (count > 500) {
            // offset is the number of oldest rows to drop: 620 stored rows give 620 - 500 = 120.
            // Rows are matched by lastVisited, so a row of this client and Almond that shares one
            // of those timestamps is removed as well.
            int offset = count - 500;
            String deleteQuery = "delete from " + "browsing_history" + " where " + "almondMAC" + " = ?" +
                    " and " + "clientMAC" + " = ?" + " and " + "lastVisited" + " IN " + "( select " + "lastVisited"
                    + " from " + "browsing_history" + " where " + "almondMAC" + " = ?" + " and " + "clientMAC" + " = ?"
                    + " ORDER BY " + "lastVisited" + " ASC limit " + offset + " ) ;";
            Cursor cursor = database.rawQuery(deleteQuery,
                    new String[]{String.valueOf(tempAlmondMac), String.valueOf(tempClientMac),
                            String.valueOf(tempAlmondMac), String.valueOf(tempClientMac)});
            if (cursor != null) {
                // Stepping the cursor is what makes SQLite run the DELETE; rawQuery alone does not
                // execute the statement.
                cursor.moveToFirst();
            }
            cursor.close();
            Log.i("checkHistory", "after deleting rows, count is " + historyDatabaseHelper.countHistory(tempClientMac, tempAlmondMac));
        }
        fragment.showDevicePage(false);
    }
}
