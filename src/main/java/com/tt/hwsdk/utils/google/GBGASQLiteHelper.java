/*
 * Subclasses SQLiteOpenHelper. The framework calls onCreate once, when the database file does not
 * exist yet, to build the single table. It calls onUpgrade only after DB_VERSION is raised.
 */
package com.tt.hwsdk.utils.google;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database "google_order.db" behind DatabasesHelper: table google_order holds each consumed
 * purchase (order_id, and order_info as stored by Utils.getData) until the server confirms it.
 */
public class GBGASQLiteHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "google_order.db";
    /**
     * Raising this number makes the framework call onUpgrade on existing installs; onCreate is not
     * run again for them.
     */
    private static final int DB_VERSION = 1;

    public GBGASQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT gives each row a new _id that is never reused, so rows keep their
        // insertion order. order_id has no UNIQUE constraint.
        db.execSQL("CREATE TABLE google_order ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "order_id TEXT, "
                + "order_info TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists. Rows are unconfirmed purchases, so an upgrade must keep them.
    }
}
