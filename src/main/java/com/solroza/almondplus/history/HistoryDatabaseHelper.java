package com.solroza.almondplus.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solroza.almondplus.devices.client.ClientInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Local store of browsing history, per almond and client MAC: browsing_history holds the visits
 * of the history pages, search_table those of the last search, history_fill the dates whose
 * visits are all stored, and recent_searches the recent search texts as one comma-joined value.
 */
public final class HistoryDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Full weekday names of the default locale, as a search may name a day.
     */
    public static final String[] dayNames = Arrays.copyOfRange(DateFormatSymbols.getInstance().getWeekdays(), 1, 8);

    private static final String VISIT_COLUMNS = " (almondMAC TEXT, clientMAC TEXT, Domain TEXT, Date TEXT, lastVisited INTEGER, "
            + "Rating TEXT, Score TEXT, UNIQUE (almondMAC, clientMAC, Domain, lastVisited) ON CONFLICT REPLACE);";

    private static HistoryDatabaseHelper instance;

    private HistoryDatabaseHelper(Context context) {
        super(context, "browsing_history.db", null, 1);
    }

    public static synchronized HistoryDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE browsing_history" + VISIT_COLUMNS);
        db.execSQL("CREATE TABLE history_fill (almondMAC TEXT, clientMAC TEXT, Date TEXT, "
                + "UNIQUE (almondMAC, clientMAC, Date) ON CONFLICT IGNORE);");
        db.execSQL("CREATE TABLE recent_searches (almondMAC TEXT, clientMAC TEXT, json_data TEXT);");
        setupSearchTable(db, true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Empties the search results: false drops and recreates search_table, true only creates it.
     */
    public void setupSearchTable(SQLiteDatabase db, boolean keepRows) {
        if (!keepRows) {
            db.execSQL("DROP TABLE IF EXISTS search_table;");
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS search_table" + VISIT_COLUMNS);
    }

    /**
     * Keeps the visits of one reply in browsing_history, or in search_table for a search. Each
     * visit is an object with Domain, Date (yyyy-MM-dd), LastVisited (epoch), Rating and Score.
     * Returns the dates that the visits cover.
     */
    public Set<String> storeVisits(boolean search, String almondMac, String clientMac, JSONArray visits) {
        Set<String> dates = new HashSet<>();
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; visits != null && i < visits.length(); i++) {
                JSONObject visit = visits.optJSONObject(i);
                if (visit == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("almondMAC", almondMac);
                values.put("clientMAC", clientMac);
                values.put("Domain", visit.optString("Domain"));
                values.put("Date", visit.optString("Date"));
                values.put("lastVisited", visit.optLong("LastVisited"));
                values.put("Rating", visit.optString("Rating", "U"));
                values.put("Score", visit.optString("Score"));
                db.insert(search ? "search_table" : "browsing_history", null, values);
                dates.add(visit.optString("Date"));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return dates;
    }

    /**
     * Records dates whose visits are all stored.
     */
    public void markFilled(String almondMac, String clientMac, Set<String> dates) {
        SQLiteDatabase db = getWritableDatabase();
        for (String date : dates) {
            ContentValues values = new ContentValues();
            values.put("almondMAC", almondMac);
            values.put("clientMAC", clientMac);
            values.put("Date", date);
            db.insert("history_fill", null, values);
        }
    }

    public int countHistory(String clientMac, String almondMac) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM browsing_history WHERE almondMAC = ? AND clientMAC = ?;",
                new String[]{String.valueOf(almondMac), String.valueOf(clientMac)});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The newest date whose visits are all stored, or null when none is.
     */
    public String getLatestFillDate(String clientMac, String almondMac) {
        return queryDate("SELECT MAX(Date) FROM history_fill WHERE almondMAC = ? AND clientMAC = ?;", clientMac, almondMac);
    }

    /**
     * The oldest date with a stored visit, or null when none is stored.
     */
    public String getOldestDate(String clientMac, String almondMac) {
        return queryDate("SELECT MIN(Date) FROM browsing_history WHERE almondMAC = ? AND clientMAC = ?;", clientMac, almondMac);
    }

    private String queryDate(String sql, String clientMac, String almondMac) {
        Cursor cursor = getReadableDatabase().rawQuery(sql, new String[]{String.valueOf(almondMac), String.valueOf(clientMac)});
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void deleteHistory(String almondMac, String clientMac) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(almondMac), String.valueOf(clientMac)};
        db.delete("browsing_history", "almondMAC = ? AND clientMAC = ?", args);
        db.delete("history_fill", "almondMAC = ? AND clientMAC = ?", args);
    }

    /**
     * Runs a query over browsing_history or search_table, newest first, and groups its visits by
     * date in the order they come. Unless all is set, a domain shows once a date, at its latest
     * visit.
     */
    public HistoryResult loadHistory(ClientInfo device, String almondMac, String query, boolean all) {
        HistoryResult result = new HistoryResult();
        result.entries = new LinkedHashMap();
        result.almondMac = almondMac;
        result.clientMac = device.mac;
        Cursor cursor = getReadableDatabase().rawQuery(query, null);
        try {
            while (cursor.moveToNext()) {
                HistoryItem item = new HistoryItem(cursor.getString(cursor.getColumnIndex("Domain")), cursor.getString(cursor.getColumnIndex("Date")));
                item.type = (int) cursor.getLong(cursor.getColumnIndex("lastVisited"));
                item.source = cursor.getString(cursor.getColumnIndex("Rating"));
                item.subtitle = cursor.getString(cursor.getColumnIndex("Score"));
                List<HistoryItem> items = (List<HistoryItem>) result.entries.get(item.value);
                if (items == null) {
                    items = new ArrayList<>();
                    result.entries.put(item.value, items);
                }
                if (all || !containsDomain(items, item.key)) {
                    items.add(item);
                    result.count++;
                }
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static boolean containsDomain(List<HistoryItem> items, String domain) {
        for (HistoryItem item : items) {
            if (item.key.equalsIgnoreCase(domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One column of a table's row for the almond and client, or null when there is no row.
     */
    public String queryColumn(String almondMac, String clientMac, String table, String column) {
        Cursor cursor = getReadableDatabase().query(table, new String[]{column}, "almondMAC = ? AND clientMAC = ?",
                new String[]{String.valueOf(almondMac), String.valueOf(clientMac)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
