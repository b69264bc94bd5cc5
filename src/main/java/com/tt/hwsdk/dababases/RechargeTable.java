package com.tt.hwsdk.dababases;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tt.hwsdk.GBGA;

/**
 * Local record of completed recharges, in database "recharge.db", table "recharge" with the
 * columns username, amount, order_id and time (milliseconds since the epoch).
 */
public class RechargeTable {

    public static final String DB_NAME = "recharge.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE = "recharge";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USERNAME = "username";
    public static final String COLUMN_AMOUNT = "amount";
    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_TIME = "time";

    private static RechargeTable instance;

    private final Context appContext;
    private final OpenHelper helper;

    private RechargeTable(Context appContext) {
        this.appContext = appContext;
        this.helper = new OpenHelper(appContext);
    }

    /**
     * A null context falls back to the SDK's Application. Returns null only when neither is
     * known.
     */
    public static synchronized RechargeTable getInstance(Context context) {
        if (context == null) {
            context = GBGA.getInstance().getApplication();
        }
        if (context == null) {
            return null;
        }
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        if (instance == null || instance.appContext != appContext) {
            instance = new RechargeTable(appContext);
        }
        return instance;
    }

    /**
     * Adds one recharge record.
     *
     * @return the new row id, or -1 when the insert failed
     */
    public synchronized long add(String username, String amount, String orderId) {
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_USERNAME, username);
            values.put(COLUMN_AMOUNT, amount);
            values.put(COLUMN_ORDER_ID, orderId);
            values.put(COLUMN_TIME, System.currentTimeMillis());
            return helper.getWritableDatabase().insert(TABLE, null, values);
        } finally {
            helper.close();
        }
    }

    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_USERNAME + " TEXT, "
                    + COLUMN_AMOUNT + " TEXT, "
                    + COLUMN_ORDER_ID + " TEXT, "
                    + COLUMN_TIME + " INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
