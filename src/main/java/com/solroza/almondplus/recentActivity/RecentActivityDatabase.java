/*
 * Keeps a per-Almond recent-activity log in SQLite through one shared helper and one static
 * database handle. openForAlmond must run first: it creates the helper, points the static table
 * name at recent_activity_<mac>, opens the writable database and makes sure both tables exist, and
 * the other static methods then read that shared handle and table name. Cloud log pages enter
 * through insertLogs and dynamic command updates through saveCommand, while getActivities turns
 * stored rows into NotificationEntry objects. A Sync_Points table holds one row per Almond, whose
 * text is a $-separated list of a-b time ranges; insertLogs rewrites it, and getActivities reads
 * its last range to set a lower time bound.
 */
package com.solroza.almondplus.recentActivity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.solroza.almondplus.cloud.CloudCommandRouter;
import com.solroza.almondplus.connection.ConnectionManager;
import com.solroza.almondplus.devices.client.ClientInfo;
import com.solroza.almondplus.devices.client.ClientResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceResponseProcessor;
import com.solroza.almondplus.devices.info.DeviceState;
import com.solroza.almondplus.model.Almond;
import com.solroza.almondplus.notification.NotificationEntry;
import com.solroza.almondplus.request.CurrentAlmond;
import com.solroza.almondplus.sdk.AlmondPlusSDK;
import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;
import com.solroza.almondplus.util.StringUtils;
import com.splunk.mint.Mint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The constructor is private, so the single helper instance is only built inside openForAlmond.
 */
public final class RecentActivityDatabase extends SQLiteOpenHelper {
    /**
     * Set once by openForAlmond under its class-level lock and then kept for the life of the
     * process.
     */
    private static volatile RecentActivityDatabase instance;
    /**
     * Shared writable handle used by the static queries; it stays null until openForAlmond runs,
     * and tableExists reports false while it is null or closed.
     */
    private static SQLiteDatabase database;
    /**
     * The initial value uses CurrentAlmond.almondMac at class load; openForAlmond replaces it with
     * the mac it is given, so later calls target the Almond opened most recently.
     */
    private static String tableName = "recent_activity_"+ CurrentAlmond.almondMac;
    /**
     * Rebuilt from the current tableName inside createTables before each use; the primary key is
     * time alone, so two rows with the same time text cannot coexist in one table.
     */
    private static String createTableSql = "create table IF NOT EXISTS " + quotedTable(tableName) + "( almondMAC text not null , id text not null , time text not null , pageState text , name text not null , type text , value text , index_id text , client_id text , filter text , index_name text , PRIMARY KEY (time));";;

    /**
     * Can be called repeatedly: the helper is built once, the handle is reopened only when missing
     * or closed, and the IF NOT EXISTS statements make table creation repeatable. To switch
     * Almonds, call it again with another mac.
     */
    public static synchronized RecentActivityDatabase openForAlmond(Context context, String almondMac){
        if(instance == null) {
            instance = new RecentActivityDatabase(context);
        }
        tableName = "recent_activity_"+ almondMac;

        if (database == null || !database.isOpen()) {
            // Open a database for reading and writing
            database = instance.getWritableDatabase();
        }

        // Runs on every open, not only in onCreate, because each Almond's table is created when
        // that Almond is first opened.
        createTables(database);

        return instance;
    }

    /**
     * Returns the filter='all' rows whose time is later than the second number of the latest sync
     * range, newest first. Example: a latest range of 1500-1200 selects rows with time greater
     * than 1200. Without a Sync_Points table or a stored range, or when the value does not split
     * into two parts, the bound stays 0. The row filter binds CurrentAlmond.almondMac, while the
     * table comes from the mac last given to openForAlmond.
     */
    public static NotificationEntry[] getActivities(){
        RecentActivityDatabase helper = instance;
        String selectQuery;
        String sync_result = "0";
        String temp;
        List<NotificationEntry> result = new ArrayList<>();
        NotificationEntry entry;
        Cursor cursor;

        if(tableExists("Sync_Points")) {
            temp = getLatestSyncPoint();
            String[] syncPoint = temp.split("-");
            if(syncPoint.length == 2){
                sync_result = syncPoint[1];
            }
        }
        // Both the bound and the ordering work on the time column, which is declared text and
        // bound as a string.
        selectQuery = "SELECT * from " + quotedTable(tableName) + " where almondMAC = ? and filter = 'all' and time > ? ORDER BY time DESC ;";
        // A missing table, or a database that was never opened, gives an empty array instead of a
        // query error.
        if (!tableExists(tableName)){
            return result.toArray(new NotificationEntry[result.size()]);
        }

        Logger.e("checkDB", "select query : " + selectQuery);
        cursor = database.rawQuery(selectQuery, new String[]{String.valueOf(CurrentAlmond.almondMac), sync_result});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            entry = new NotificationEntry();
            String filter = "";
            if (cursor.getColumnIndex("filter") != -1) {
                filter = cursor.getString(cursor.getColumnIndex("filter"));
            }

            // A row whose filter is not client and whose client_id is blank becomes a device entry
            // (kind 0, id from the id column, index fields filled). Any other row becomes a client
            // entry (kind 1, id parsed from client_id, value also copied to sourceId).
            if (!StringUtils.equalsIgnoreCaseNullSafe(filter, "client") && StringUtils.isBlank(cursor.getString(cursor.getColumnIndex("client_id")))) {
                entry.kind = ParseUtils.toInt("0");
                entry.notificationId = cursor.getInt(cursor.getColumnIndex("id"));
                entry.attribute = cursor.getString(cursor.getColumnIndex("index_name"));
                entry.deviceType = "" + cursor.getString(cursor.getColumnIndex("type"));
                entry.name = cursor.getString(cursor.getColumnIndex("name"));
                entry.index = cursor.getString(cursor.getColumnIndex("index_id"));
            } else {
                entry.kind = 1;
                entry.name = cursor.getString(cursor.getColumnIndex("name"));
                entry.notificationId = ParseUtils.toInt(cursor.getString(cursor.getColumnIndex("client_id")));
                entry.deviceType = "" + cursor.getString(cursor.getColumnIndex("type"));
                entry.sourceId = cursor.getString(cursor.getColumnIndex("value"));
            }
            // These fields are common to both kinds: title carries the Almond mac column, each
            // entry starts unread, and date holds the raw time text.
            entry.title = cursor.getString(cursor.getColumnIndex("almondMAC"));
            entry.read = false;
            entry.date= cursor.getString(cursor.getColumnIndex("time"));
            entry.value = cursor.getString(cursor.getColumnIndex("value"));
            result.add(entry);
            cursor.moveToNext();
        }

        cursor.close();
        return result.toArray(new NotificationEntry[result.size()]);
    }

    /**
     * Uses the database file recentActivityDatabase.db at schema version 5; an older file triggers
     * onUpgrade and a newer one triggers onDowngrade.
     */
    private RecentActivityDatabase(Context context) {
        super(context, "recentActivityDatabase.db", null, 5);
    }

    /**
     * Uses the static tableName, so it creates the table of whichever Almond was opened last.
     */
    private static void createTables(SQLiteDatabase database){
        createTableSql = "create table IF NOT EXISTS " + quotedTable(tableName) + "( almondMAC text not null , id text not null , time text not null , pageState text , name text not null , type text , value text , index_id text , client_id text , filter text , index_name text , PRIMARY KEY (time));";
        database.execSQL(createTableSql);

        // Sync_Points keys on almondMAC, which gives one sync row per Almond.
        String table = "create table IF NOT EXISTS \"Sync_Points\"( almondMAC text not null , sync_point text ,  PRIMARY KEY (almondMAC));";
        database.execSQL(table);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Logger.e("checkDB", "came into onCreate");
        createTables(database);
    }

    /**
     * Drops only the table named by tableName at that moment, plus Sync_Points, and then recreates
     * both; the DROP statements touch no other recent_activity tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        database.execSQL("DROP TABLE IF EXISTS " + quotedTable(tableName) + ";");
        database.execSQL("DROP TABLE IF EXISTS \"Sync_Points\";");
        onCreate(database);
        Mint.leaveBreadcrumb("In on Upgrade");
    }

    /**
     * Left empty so that opening a file with a higher version keeps its data and avoids
     * SQLiteOpenHelper's default downgrade exception.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Drops the table of each Almond in CloudCommandRouter.almondList, then Sync_Points, without
     * recreating them; openForAlmond or insertLogs creates them again on next use. The static
     * handle must already be open.
     */
    public static void dropAllTables(){
        if(CloudCommandRouter.almondList!=null) {
            for (int i = 0; i < CloudCommandRouter.almondList.size(); i++) {
                Logger.e("checkTables", "table : "+((Almond) CloudCommandRouter.almondList.get(i)).getMac());
                database.execSQL("DROP TABLE IF EXISTS " + quotedTable("recent_activity_"+((Almond) CloudCommandRouter.almondList.get(i)).getMac()) + ";");
            }
        }
        database.execSQL("DROP TABLE IF EXISTS \"Sync_Points\";");
    }

    /* Inserting into the Current Table of each almond */
    public static void insertLogs(JSONObject response){
        // Stores one page of cloud logs. response.type becomes each row's filter;
        // response.pageState fills each row's pageState column and is also passed to
        // storeSyncPoint. Trimming, sync updates and inserts run in one transaction, so an
        // exception before setTransactionSuccessful rolls all of them back.
        if(response!= null) {
            JSONArray arr = response.optJSONArray("logs");
            String sql;
            SQLiteStatement statement;

            // Recreates the current Almond's table if dropAllTables or onUpgrade removed it after
            // it was opened.
            if(!tableExists(tableName)){
                createTables(database);
            }

            if(arr != null && arr.length() > 0){
                // The eleven placeholders follow the column order of createTableSql: almondMAC,
                // id, time, pageState, name, type, value, index_id, client_id, filter, index_name.
                sql = "INSERT OR REPLACE INTO " + quotedTable(tableName) + " VALUES (?,?,?,?,?,?,?,?,?,?,?);";
                statement = database.compileStatement(sql);
                database.beginTransaction();
                try {
                String filter = response.optString("type");
                String pageState = response.optString("pageState","");

                int totalRows = getRowCount();
                // Trimming starts at 1000 rows: the row at offset 999 in ascending time order is
                // the 1000th oldest, and its time becomes the cut point.
                if(totalRows >= 1000) {
                    String epoch = "";
                    Cursor cursor;
                    cursor = database.rawQuery("SELECT time FROM " + quotedTable(tableName) + " ORDER BY time LIMIT 1 OFFSET 999;", null);
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        epoch = cursor.getString(cursor.getColumnIndex("time"));
                        Logger.e("checkDB", "1000 : " + epoch);
                    }
                    cursor.close();
                    if (!StringUtils.isBlank(epoch)) {
                        double pageState_time = ParseUtils.toDouble(pageState);
                        double last_epoch_cursor = ParseUtils.toDouble(epoch);

                        // Example: with 1200 rows and a 1000th-oldest time of 1600, a pageState of
                        // 1700 deletes the rows with time above 1600 and leaves the 1000 oldest; a
                        // pageState of 1500 deletes nothing. The numeric test guards the delete,
                        // but the SQL condition compares the time text.
                        if(pageState_time > last_epoch_cursor) {
                            database.delete(quotedTable(tableName), "time>?", new String[]{epoch});
                            ParseUtils.writeDebugLog("Deleting rows", "", AlmondPlusSDK.getAppContext(), false, true);
                        }
                        // The cut point is recorded as a new range even when nothing was deleted.
                        addSyncPoint(epoch);
                    }
                }
                // Runs before the inserts, so getMaxEpoch inside storeSyncPoint sees the table as
                // it was before this page's rows arrived.
                storeSyncPoint(pageState);
                Logger.e("checkDB", "total rows before: " + totalRows);
                for(int i = 0; i < arr.length(); i++){
                    JSONObject json = arr.optJSONObject(i);
                    // A row is written only when no row with the same time and mac exists. A
                    // missing table gives -1, which also skips the insert. Because the primary key
                    // is time alone, only a same-time row with a different mac can be replaced
                    // here.
                    int count = countMatchingRows(json.optString("time"), json.optString("mac"));

                    if(count == 0) {
                        statement.clearBindings();

                        statement.bindString(1, json.optString("mac"));
                        statement.bindString(2, json.optString("id"));
                        statement.bindString(3, json.optString("time"));
                        statement.bindString(4, pageState);
                        statement.bindString(5, json.optString("name"));
                        statement.bindString(6, json.optString("type"));
                        statement.bindString(7, json.optString("value"));
                        statement.bindString(8, json.optString("index_id"));
                        statement.bindString(9, json.optString("client_id"));
                        statement.bindString(10, filter);
                        statement.bindString(11, json.optString("index_name"));

                        statement.execute();
                    }
                }
                Logger.e("checkDB", "total rows after: " + getRowCount());
                database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                    statement.close();
                }
            }
        }
    }

    /**
     * Called with the trimming cut point. It drops each stored range a-b where the cut is at least
     * a and greater than b, then appends cut-0. Nothing is written when the Almond has no row or a
     * blank value. Example: stored 1500-1200$1800-1600 with cut 1700 gives 1800-1600$1700.0-0; the
     * appended number is a double turned into text, so it carries a decimal part.
     */
    private static void addSyncPoint(String epoch){
        String sync_point = "";
        String temp;
        double epoch_param, sync_time;

        Cursor cursor = database.query("Sync_Points", new String[]{"almondMAC", "sync_point"}, "almondMAC=?", new String[]{CurrentAlmond.almondMac}, null, null, null);

        cursor.moveToFirst();
        if(!cursor.isAfterLast()){
                if(cursor.getColumnIndex("sync_point") != -1) {
                    try {
                        Mint.leaveBreadcrumb("Almond update: "+ CurrentAlmond.almondMac);
                        Mint.leaveBreadcrumb("column_sync_point update: "+ "sync_point");
                        Mint.leaveBreadcrumb("column index update: "+ cursor.getColumnIndex("sync_point"));

                        // The extra full-table query and the breadcrumbs only feed Mint
                        // diagnostics; a failure while reading leaves sync_point blank, which
                        // skips the rewrite.
                        Cursor cursor1 = database.rawQuery("SELECT * FROM Sync_Points;",null);
                        Mint.leaveBreadcrumb("Number of rows update: "+ cursor1.getCount());

                        cursor1.close();

                        sync_point = cursor.getString(cursor.getColumnIndex("sync_point"));
                    } catch (Exception e) {
                        Mint.logException(e);
                    }
                }
            if (!StringUtils.isBlank(sync_point)) {
                epoch_param = ParseUtils.toDouble(epoch);
                List<String> list = new ArrayList<>(Arrays.asList(sync_point.split("\\$")));
                String[] points;
                double points_0, points_1;
                for (int k = 0; k < list.size(); k++) {
                    points = list.get(k).split("-");
                    if (points.length == 2) {
                        points_0 = ParseUtils.toDouble(points[0]);
                        points_1 = ParseUtils.toDouble(points[1]);
                        if (epoch_param >= points_0 && epoch_param > points_1) {
                            list.remove(k);
                            // Steps the index back after a removal so the element shifted into
                            // position k is checked too.
                            k--;
                        }
                    }
                }
                list.add(list.size(), epoch_param + "-0");

                temp = joinSyncPoints(list);
                saveSyncPoint(temp);
            }
        }
        cursor.close();
    }

    /**
     * Merges a page's pageState p into the stored ranges. With no row, it saves p-0. Otherwise
     * each a-b range is checked in turn: equal ends drop it; b < p < a narrows it to p-b; p below
     * both ends, or equal to b, drops it; p above a and above the max time appends p-max. Example
     * with max 1900: 1500-1200 becomes 1300-1200 for p 1300, empty for p 1100, and
     * 1500-1200$2000-1900 for p 2000.
     */
    private static void storeSyncPoint(String epoch){
        String sync_point = "";
        String temp;
        double epoch_param;

        Cursor cursor = database.query("Sync_Points", new String[]{"almondMAC", "sync_point"}, "almondMAC=?", new String[]{CurrentAlmond.almondMac}, null, null, null);
        epoch_param = ParseUtils.toDouble(epoch);

        cursor.moveToFirst();
        if(cursor.isAfterLast()) {
            temp = epoch + "-0";
            saveSyncPoint(temp);
        }
        else {
            if(cursor.getColumnIndex("sync_point") != -1) {
                try {
                    Mint.leaveBreadcrumb("Almond store: "+ CurrentAlmond.almondMac);
                    Mint.leaveBreadcrumb("column_sync_point store: "+ "sync_point");
                    Mint.leaveBreadcrumb("column index store: "+ cursor.getColumnIndex("sync_point"));

                    Cursor cursor1 = database.rawQuery("SELECT * FROM Sync_Points;",null);
                    Mint.leaveBreadcrumb("Number of rows store: "+ cursor1.getCount());

                    cursor1.close();

                    sync_point = cursor.getString(cursor.getColumnIndex("sync_point"));
                } catch (Exception e) {
                    Mint.logException(e);
                }
            }
            if(!StringUtils.isBlank(sync_point)) {
                List<String> list = new ArrayList<>(Arrays.asList(sync_point.split("\\$")));
                String[] points;
                        double points_0, points_1;

                        for (int k = 0; k < list.size(); k++) {
                            points = list.get(k).split("-");
                            if (points.length==2) {
                                points_0 = ParseUtils.toDouble(points[0]);
                                points_1 = ParseUtils.toDouble(points[1]);

                                if (points_0 == points_1) {
                                    list.remove(k);
                                    k--;
                                } else if (epoch_param > points_1
                                        && epoch_param < points_0) {
                                    Logger.e("checkDB", "Updating sync point");
                                    String update = epoch + "-" + points[1];
                                    list.remove(k);
                                    list.add(k, update);
                                } else if ((epoch_param < points_1
                                        && epoch_param < points_0)
                                        || epoch_param == points_1) {
                                    Logger.e("checkDB", "removing sync point");
                                    list.remove(k);
                                    k--;
                                } else if(epoch_param > points_0 && epoch_param > ParseUtils.toDouble(getMaxEpoch())){
                                    Logger.e("checkDB", "adding sync point");
                                    // The appended p-max range is visited later in this same loop;
                                    // since p equals its first end, no branch matches it again.
                                    list.add(list.size(), epoch + "-" + getMaxEpoch());
                                }
                            }
                        }
                temp = joinSyncPoints(list);
                saveSyncPoint(temp);
            }
            else {
                // With no usable stored value, a p-max range is saved only when p exceeds the
                // table's current max time; otherwise the row is left as it was.
                if(epoch_param > ParseUtils.toDouble(getMaxEpoch())){
                    temp = epoch + "-" + getMaxEpoch();
                    saveSyncPoint(temp);
                }
            }
        }
        cursor.close();
    }

    /**
     * Returns the largest time text in the current table: an empty string when the table is
     * missing, and null when the table has no rows, because SQL MAX over no rows is NULL.
     */
    public static String getMaxEpoch(){
        String epoch;
        if(!tableExists(tableName)){
            return "";
        }

        Cursor cursor = database.rawQuery("SELECT MAX(time) AS MAXEPOCH FROM " + quotedTable(tableName) + ";", null);

        cursor.moveToFirst();
        epoch = cursor.getString(cursor.getColumnIndex("MAXEPOCH"));
        Logger.e("checkDB","Max epoch : "+epoch);
        cursor.close();

        return epoch;
    }

    /**
     * Puts $ between items and none at the end, so [1500-1200, 2000-1900] becomes
     * 1500-1200$2000-1900 and an empty list gives an empty string.
     */
    private static String joinSyncPoints(final List list){
        final StringBuilder result = new StringBuilder();

        if(!list.isEmpty()){
            for(int i = 0; i < list.size(); i++){
                final String token = (String) list.get(i);
                result.append(token);
                result.append(i == list.size() - 1 ? "" : "$");
            }
        }

        Logger.e("checkDB", "result : " + result);
        return result.toString();
    }

    /**
     * Returns the last $-separated range for CurrentAlmond.almondMac, which getActivities splits
     * on - to get its lower bound. Returns an empty string when Sync_Points is missing, the Almond
     * has no row, the value is blank, or reading it throws.
     */
    public static String getLatestSyncPoint(){
        String sync_point = "";
        if(!tableExists("Sync_Points")){
            return "";
        }

        Cursor cursor = database.query("Sync_Points", new String[]{"almondMAC", "sync_point"}, "almondMAC = ?", new String[]{CurrentAlmond.almondMac}, null, null, null);

        if(cursor != null && cursor.getCount() >= 0){
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                Logger.log("checkIndex","index : "+cursor.getColumnIndex("sync_point"));
                if (cursor.getColumnIndex("sync_point") != -1) {
                    try {
                        Mint.leaveBreadcrumb("Almond : "+CurrentAlmond.almondMac);
                        Mint.leaveBreadcrumb("column_sync_point : "+"sync_point");
                        Mint.leaveBreadcrumb("column index : "+cursor.getColumnIndex("sync_point"));

                        Cursor cursor1 = database.rawQuery("SELECT * FROM Sync_Points;", null);
                        Mint.leaveBreadcrumb("Number of rows : " + cursor1.getCount());

                        cursor1.close();

                        sync_point = cursor.getString(cursor.getColumnIndex("sync_point"));
                    } catch (Exception e) {
                        Mint.logException(e);
                        return "";
                    }
                }

                if(!StringUtils.isBlank(sync_point)) {
                    List<String> list = new ArrayList<>(Arrays.asList(sync_point.split("\\$")));
                    Logger.e("checkIndex","latest sync point : "+list.get(list.size()-1));
                    cursor.close();
                    return list.get(list.size() - 1);
                }
            }
            cursor.close();
        }
        else{
            Logger.log("checkRecDb", "count : null");
        }
        return "";
    }

    /**
     * INSERT OR REPLACE on the almondMAC key overwrites the Almond's whole stored string. Inside
     * insertLogs this transaction is nested, and a null CurrentAlmond.almondMac leaves it
     * unmarked, which on Android also rolls back the enclosing transaction.
     */
    private static void saveSyncPoint(String result){
        SQLiteStatement syncStatement = database.compileStatement("INSERT OR REPLACE INTO Sync_Points VALUES(?,?);");

        database.beginTransaction();
        try {

        syncStatement.clearBindings();
        if(CurrentAlmond.almondMac != null){
            syncStatement.bindString(1, CurrentAlmond.almondMac);
            syncStatement.bindString(2,result);

            syncStatement.execute();

            database.setTransactionSuccessful();

            Logger.e("checkDB","Inserting sync Point : "+result);
        }
        } finally {
            database.endTransaction();
            syncStatement.close();
        }
    }

    /**
     * Counts rows that match both time and mac; returns -1 when the table is missing, and callers
     * insert only on 0.
     */
    private static int countMatchingRows(String time, String mac){
        if(!tableExists(tableName)){
            return -1;
        }

        String sql = "SELECT time FROM " + quotedTable(tableName) + " WHERE time = ? and  almondMAC = ?;";
        Cursor cursor = database.rawQuery(sql, new String[]{time, mac});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Looks the name up in sqlite_master. Also returns false when the shared handle was never
     * opened or has been closed, which lets readers return empty results before openForAlmond.
     */
    private static boolean tableExists(String name) {
        if(database == null || !database.isOpen())
        {
            return false;
        }

        boolean exist = false;
        Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?;", new String[]{name});
        if (!cursor.moveToFirst())
        {
            cursor.close();
        }
        else {
            int count = cursor.getInt(0);
            cursor.close();
            Logger.e("checkDB","table exist : " + (count > 0) + " name : "+name);
            exist =  (count > 0);
        }
        return exist;
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside it, so a table name built from
     * a mac is read as one identifier; for example, a"b becomes "a""b".
     */
    private static String quotedTable(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Counts by fetching every row of the current table; returns 0 when the table is missing.
     */
    private static int getRowCount(){
        int count = 0;
        Cursor cursor;
        if(tableExists(tableName)){
            String query = "SELECT * from " + quotedTable(tableName);
            cursor = database.rawQuery(query, null);
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getCount();
                cursor.close();
            }
        }
        return count;
    }

    /* Inserting a dynamic command update into the current table */
    public static void saveCommand(JSONObject response) {
        // Records one dynamic command, and only when ConnectionManager.connectionType is 0.
        // almondMAC and time go in first, and the command type picks which fill method adds the
        // remaining columns.
        if (response != null && ConnectionManager.connectionType == 0) {
            ContentValues values = new ContentValues();
            String command = response.optString("CommandType");

            values.put("almondMAC", response.optString("AlmondMAC"));
            values.put("time", response.optString("time"));

            // The fill methods return true when the command could not be used
            if (StringUtils.equalsIgnoreCaseNullSafe(command, "DynamicIndexUpdated")) {
                if(fillDeviceValues(response, values)){
                    return;
                }
            }
            else if(StringUtils.equalsIgnoreCaseNullSafe(command, "DynamicAlmondProperties") || StringUtils.equalsIgnoreCaseNullSafe(command, "DynamicAlmondPropertiesResponse")){
                if(fillAlmondValues(response, values)){
                    return;
                }
            }
            else if (StringUtils.equalsIgnoreCaseNullSafe(command, "DynamicClientLeft") || StringUtils.equalsIgnoreCaseNullSafe(command, "DynamicClientJoined") || StringUtils.equalsIgnoreCaseNullSafe(command, "DynamicClientAdded") || StringUtils.equalsIgnoreCaseNullSafe(command, "DynamicClientRemoved")) {
                if(fillClientValues(response, values)){
                    return;
                }
            }

            if(countMatchingRows(response.optString("time"), response.optString("AlmondMAC")) == 0) {
                // More than the two base keys means a fill method added columns; unrecognised
                // command types, and property updates without a Mode or Tamper key, end here
                // without a row.
                if (values.keySet().size() > 2) {
                    database.insert(quotedTable(tableName), null, values);
                }
            }
        }
    }

    /**
     * Fills client columns from the Clients object, where each key is a client id looked up among
     * known clients. With several clients, each pass overwrites the same values, so only the last
     * client is stored. A missing Clients object, a blank id or an unknown client aborts the
     * command.
     */
    private static boolean fillClientValues(JSONObject response, ContentValues values){
        String msgType = response.optString("CommandType");
        JSONObject clients = response.optJSONObject("Clients");
        if(clients != null){
            Iterator<String> iterator = clients.keys();
            if(iterator == null){
                return true;
            }
            while (iterator.hasNext()){
                String client_id = iterator.next();
                if(StringUtils.isBlank(client_id)){
                    return true;
                }
                ClientInfo clientInfo = ClientResponseProcessor.findClientById(ParseUtils.toInt(client_id));
                if(clientInfo == null){
                    return true;
                }
                values.put("id", clientInfo.mac);
                values.put("pageState", "");
                values.put("name", clientInfo.name);
                values.put("type", clientInfo.type);

                // The value column holds a readable sentence built from the client name and
                // CurrentAlmond.almondName, chosen by the command type.
                if (StringUtils.equalsIgnoreCaseNullSafe(msgType, "DynamicClientLeft")) {
                    values.put("value", clientInfo.name + " just left " + CurrentAlmond.almondName+"'s network");
                }
                else if (StringUtils.equalsIgnoreCaseNullSafe(msgType, "DynamicClientJoined")) {
                    values.put("value", clientInfo.name + " joined " + CurrentAlmond.almondName+"'s network");
                }
                else if (StringUtils.equalsIgnoreCaseNullSafe(msgType, "DynamicClientAdded")) {
                    values.put("value", "A new device " + clientInfo.name + " just joined " + CurrentAlmond.almondName);
                }
                else if (StringUtils.equalsIgnoreCaseNullSafe(msgType, "DynamicClientRemoved")) {
                    values.put("value", CurrentAlmond.almondName +"'s "+clientInfo.name + " is reset" );
                }

                values.put("index_id", "");
                values.put("client_id", client_id);
                values.put("filter", "all");
                values.put("index_name", "");
            }
        }
        else{
            return true;
        }
        return false;
    }

    /**
     * Takes the first AlmondProperties key that equals Mode or Tamper, ignoring case, and stops.
     * The id and index_id use an exact-case match, so only Mode gets 0 and 1, and any other
     * accepted key gets -1 and 2. Returns false even when no such key was found, and saveCommand's
     * key-count check then skips the insert.
     */
    private static boolean fillAlmondValues(JSONObject response, ContentValues values){
        JSONObject almondProperties = response.optJSONObject("AlmondProperties");
        if(almondProperties != null){
            Iterator<String> iterator = almondProperties.keys();
            if(iterator == null){
                return true;
            }
            while (iterator.hasNext()){
                String key = iterator.next();
                if(!(StringUtils.equalsIgnoreCaseNullSafe(key, "Mode") || StringUtils.equalsIgnoreCaseNullSafe(key, "Tamper"))){
                    continue;
                }

                values.put("id", key.equals("Mode") ? "0" : "-1");
                values.put("name", CurrentAlmond.almondName);
                values.put("pageState", "");
                values.put("type", "1000");
                values.put("value", almondProperties.optString(key));
                values.put("index_id", key.equals("Mode") ? "1" : "2");
                values.put("client_id", "");
                values.put("filter", "all");
                values.put("index_name","");
                break;
            }
        }
        else{
            return true;
        }
        return false;
    }

    /**
     * Fills device columns from the Devices object, where each key is a device id resolved through
     * DeviceResponseProcessor. Each DeviceValues entry overwrites index_id, index_name and value,
     * so only the last index of the last device is stored. A blank id, an unresolved device, a
     * missing or empty DeviceValues, or a non-object entry aborts the command.
     */
    private static boolean fillDeviceValues(JSONObject response, ContentValues values){
        JSONObject devices = response.optJSONObject("Devices");
        if(devices!= null){                                                                                                                        //loop for Device JSONObjects
            Iterator<String> iterator = devices.keys();
            if(iterator == null){
                return true;
            }
            while (iterator.hasNext()){
                String deviceId = iterator.next();
                if(StringUtils.isBlank(deviceId)){
                    return true;
                }
                DeviceState device = DeviceResponseProcessor.getOrCreateDevice(ParseUtils.toInt(deviceId), false);
                if(device == null){
                    return true;
                }

                values.put("id", deviceId);
                values.put("pageState", "");
                values.put("client_id", "");
                values.put("name", device.name);
                values.put("type", device.type);
                values.put("filter", "all");
                JSONObject jsonObject = devices.optJSONObject(deviceId).optJSONObject("DeviceValues");
                if (jsonObject == null) {
                    return true;
                }
                Iterator<String> keys = jsonObject.keys();
                if (keys != null && keys.hasNext()) {
                    while (keys.hasNext()) {
                        String indexId = keys.next();
                        JSONObject deviceObject = jsonObject.optJSONObject(indexId);
                        if (deviceObject == null) {
                            return true;
                        }
                        values.put("index_id", indexId);
                        values.put("index_name", deviceObject.optString("Name"));
                        values.put("value", deviceObject.optString("Value"));
                    }
                }
                else {
                    return true;
                }
            }
        }
        else{
            return true;
        }
        return false;
    }
}
