/*
 * Reads and writes notification rows through one static SQLiteDatabase shared by all instances. An
 * instance's openDatabase fills that field from the helper. The static save, markRead,
 * markAllRead, getNotifications and clearAll use the field directly, so openDatabase must have run
 * first or they throw NullPointerException. After each successful insert, save deletes one row
 * once the count reaches 1001.
 */
package com.solroza.almondplus.notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solroza.almondplus.util.Logger;
import com.solroza.almondplus.util.ParseUtils;

public final class NotificationStore {

    /**
     * Values meant for the _type column; 0 also matches that column's default.
     */
    public static int TYPE_DEFAULT = 0;
    public static int TYPE_ALERT = 1;
    public static int TYPE_WARNING = 2;
    public static int TYPE_INFO = 3;

    /**
     * Static so the static methods can reach it; only openDatabase assigns it.
     */
    private static SQLiteDatabase database;
    private final NotificationDbHelper helper;
    private final String[] columns = {"_mac", "_dev_id", "_index", "_message"};
    private final int maxNotifications = 1001;

    public NotificationStore(Context context) {

        helper = NotificationDbHelper.getInstance(context);

    }

    public final void close() {
    }

    public static void save(String id, String mac, int deviceId, String deviceType, String indexName, String indexValue, int index, String timeStamp, String message, String name, int type) {


        // only all-digit macs are stored
        int digitcount = 0;
        boolean numeric = true;
        for (char c : mac.toCharArray()) {
            if (Character.isDigit(c)) {
                digitcount++;
            }
        }
        // For example, "12:34" counts 4 digits for length 5 and is skipped, while an empty mac
        // counts 0 of 0 and is stored.
        if (digitcount != mac.length()) numeric = false;
        if (numeric == true) {

            ContentValues values = new ContentValues();
            values.put("msg_id", id);
            values.put("_message", message);
            values.put("_mac", mac);
            values.put("_dev_id", deviceId);
            values.put("_index_name", indexName);
            values.put("_index_value", indexValue);
            values.put("_dev_type", deviceType);
            // Passed as text; the integer affinity of _index lets SQLite store numeric text as an
            // integer.
            values.put("_index", String.valueOf(index));
            values.put("_time_stamp", timeStamp);
            values.put("_read", 0);
            values.put("_name", name);
            values.put("_type", type);
            // insert returns -1 on failure, such as a duplicate msg_id, so trimming runs only
            // after a real insert.
            long id2 = database.insert("notification", null, values);

            // Remove old notifications
            if (id2 != -1) {
                Cursor count = database.rawQuery("select count(msg_id) from notification", null);
                int existing = 0;
                if (count.moveToFirst()) {
                    existing = count.getInt(0);
                }
                count.close();

                Logger.e("Notification-Database", "# of noti = " + existing + ">1001");

                // An insert pushes 1000 rows to 1001, and one deletion brings the count back to
                // 1000.
                if (existing >= 1001) {
                    // SQLite returns msg_id from the row holding the minimum _time_stamp. Because
                    // timestamps are text, the minimum is by string order.
                    Cursor cursor = database.rawQuery("select msg_id, min(_time_stamp) from notification", null);

                    if (cursor.moveToFirst()) {
                        String oldest = cursor.getString(0);
                        database.delete("notification", "msg_id=?", new String[]{oldest});
                    }
                    cursor.close();
                }
            }
        }
    }

    public final int countUnread() {

        this.openDatabase();
        Cursor count = database.rawQuery("select count(msg_id) from notification where _read = 0", null);
        int existing = 0;
        if (count.moveToFirst()) {
            existing = count.getInt(0);
        }
        count.close();
        return existing;

    }

    /**
     * The int id is written into the where clause, and the text affinity of msg_id makes 42 match
     * a stored '42'. Returns the number of rows changed.
     */
    public static int markRead(int id) {
        ContentValues values = new ContentValues();
        values.put("_read", 1);

        return database.update("notification", values, "msg_id = " + id, null);
    }

    public static int markAllRead() {
        ContentValues values = new ContentValues();
        values.put("_read", 1);
        // Returns how many unread rows were flipped to read.
        int d = database.update("notification", values, "_read= 0", null);
        Logger.e("HistoryNON", "Made #read" + d);
        return d;
    }


    /**
     * Builds entries newest first by text timestamp, either all rows or only unread ones. The
     * result is null only when rawQuery gives no cursor.
     */
    public static NotificationEntry[] getNotifications(boolean isShowAll) {

        NotificationEntry[] noti = null;
        Logger.e("Notification", "Notification data source , in mergedMessageWithName ");
        String query = "select _name , _time_stamp, msg_id, _read,_index_name, _index_value, _dev_type,  _message, _mac, _type, _index from notification ";
        if (false == isShowAll) {

            query = query + "where notification._read = 0 ";
        }
        query = query + "order by notification._time_stamp DESC";
        Cursor cursor = database.rawQuery(query, null);
        if (null != cursor) {
            // On an empty result isAfterLast is already true, so the loop is skipped and an empty
            // array is returned.
            cursor.moveToFirst();
            int size = cursor.getCount();
            noti = new NotificationEntry[size];
            int count = 0;

            while (!cursor.isAfterLast()) {
                noti[count] = new NotificationEntry();

                noti[count].name = cursor.getString(0);
                noti[count].title = cursor.getString(7);
                noti[count].date = cursor.getString(1);
                // The timestamp field takes msg_id parsed by ParseUtils.toInt, while the
                // _time_stamp text goes to date. Column indexes follow the select order, e.g. 9 is
                // _type.
                noti[count].timestamp = ParseUtils.toInt(cursor.getString(2));
                noti[count].read = ParseUtils.toInt(cursor.getString(3)) == 1 ? true : false;
                noti[count].attribute = cursor.getString(4);
                noti[count].value = cursor.getString(5);
                noti[count].deviceType = cursor.getString(6);
                noti[count].sourceId = cursor.getString(8);
                noti[count].kind = cursor.getInt(9);
                noti[count].index = String.valueOf(cursor.getInt(10));
                count++;
                cursor.moveToNext();
            }
            cursor.close();
            Logger.e("Notification", "Notification data source , in mergedMessageWithName  4 and size is " + noti.length + " count is " + count);
        } else {
            Logger.e("Notification", "Notification data source , in mergedMessageWithName 5 ");
        }
        return noti;
    }

    public final void openDatabase() {

        // A database is fetched only when none was obtained yet or the last one was closed.
        if (null == database || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
    }

    public static void clearAll() {
        // Deletes every row but keeps the table.
        database.execSQL("DELETE from notification");
    }

}
