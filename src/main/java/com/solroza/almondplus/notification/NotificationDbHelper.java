/*
 * Owns the SQLite file holding notifications at schema version 5. One process-wide instance is
 * handed out by a synchronized lazy getter. The framework calls onCreate for a new file, or
 * onUpgrade when it opens an older version. An upgrade from any version below 5 rebuilds the table
 * with msg_id as a text primary key and copies the old rows over.
 */
package com.solroza.almondplus.notification;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solroza.almondplus.util.Logger;

public final class NotificationDbHelper extends SQLiteOpenHelper {


    /**
     * Built by the first getInstance call and reused for the process, so context arguments on
     * later calls are ignored.
     */
    private static NotificationDbHelper instance;

    public static synchronized NotificationDbHelper getInstance(Context context) {

        if (instance == null) {
            instance = new NotificationDbHelper(context);
        }
        return instance;
    }

    private NotificationDbHelper(Context context) {
        // Raising this version makes the framework run onUpgrade when an existing file is opened.
        super(context, "notifications.db", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // msg_id is a text primary key, so inserting a row with an existing id fails.
        db.execSQL("create table notification( " +
                "msg_id text PRIMARY KEY, " +
                "_mac text not null, " +
                "_dev_id integer not null," +
                "_dev_type text not null," +
                "_index integer ," +
                "_index_value text ," +
                "_index_name text," +
                "_message text," +
                "_time_stamp text," +
                "_read integer not null," +
                "_type integer DEFAULT 0," +
                "_name text DEFAULT null);");
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.e("Upgradation happening", " db");
        if (oldVersion < 5) {
            // The old table is renamed aside so its rows can be copied into the fresh schema.
            db.execSQL("ALTER TABLE notification RENAME TO temp_notification");
            db.execSQL("create table notification( " +
                    "msg_id text PRIMARY KEY, " +
                    "_mac text not null, " +
                    "_dev_id integer not null," +
                    "_dev_type text not null," +
                    "_index integer ," +
                    "_index_value text ," +
                    "_index_name text," +
                    "_message text," +
                    "_time_stamp text," +
                    "_read integer not null," +
                    "_type integer DEFAULT 0," +
                    "_name text DEFAULT null);");
            try {

                // The || '' concatenation turns the old _id and _dev_type values into text for the
                // new columns. After the copy, the renamed table is dropped.
                db.execSQL("insert into notification(msg_id,_mac,_dev_id,_dev_type,_index,_index_value,_index_name,_message,_time_stamp,_read,_type,_name) " +
                        "select _id || '',_mac,_dev_id, _dev_type || '', _index, _index_value,_index_name,_message,_time_stamp,_read,_type,_name from temp_notification");
                db.execSQL("DROP TABLE IF EXISTS temp_notification");
            } catch (Exception e) {
                // copying failed; the old rows are dropped
                db.execSQL("DROP TABLE IF EXISTS temp_notification");
            }
        }
    }

}
