package com.tt.hwsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Saved accounts and passwords, in database "account.db", table "account". The most recently
 * saved account is the "last" one: saving an account again moves it to the top. Every method
 * closes the database when it is done; close() may still be called as before.
 */
public class DataHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "account.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE = "account";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ACCOUNT = "account";
    public static final String COLUMN_PWD = "pwd";
    public static final String COLUMN_TIME = "time";

    public DataHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_ACCOUNT + " TEXT NOT NULL UNIQUE, "
                + COLUMN_PWD + " TEXT, "
                + COLUMN_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Saves the account with its password. An account saved before is replaced and becomes the
     * last one, since the newest row has the highest _id.
     */
    public synchronized void saveAccount(String account, String pwd) {
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            try {
                db.delete(TABLE, COLUMN_ACCOUNT + " = ?", new String[]{account});
                ContentValues values = new ContentValues();
                values.put(COLUMN_ACCOUNT, account);
                values.put(COLUMN_PWD, pwd);
                values.put(COLUMN_TIME, System.currentTimeMillis());
                db.insert(TABLE, null, values);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            close();
        }
    }

    /**
     * @return the number of rows deleted: 1 when the account was saved, else 0
     */
    public synchronized int delete(String account) {
        try {
            return getWritableDatabase().delete(TABLE, COLUMN_ACCOUNT + " = ?", new String[]{account});
        } finally {
            close();
        }
    }

    /**
     * The last saved account, or "" when none is saved.
     */
    public String getLastAccount() {
        Map<String, String> last = getLast();
        return last == null ? "" : last.get(COLUMN_ACCOUNT);
    }

    /**
     * The password of the last saved account, or "" when none is saved.
     */
    public String getLastPwd() {
        Map<String, String> last = getLast();
        return last == null ? "" : last.get(COLUMN_PWD);
    }

    /**
     * Every saved account, the last saved first. Each map holds the keys "account" and "pwd".
     */
    public synchronized List<Map<String, String>> getAll() {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_ACCOUNT, COLUMN_PWD},
                    null, null, null, null, COLUMN_ID + " DESC");
            try {
                while (cursor.moveToNext()) {
                    list.add(toMap(cursor));
                }
            } finally {
                cursor.close();
            }
        } finally {
            close();
        }
        return list;
    }

    /**
     * The saved password of the account, or "" when the account is not saved.
     */
    public synchronized String getPwd(String account) {
        try {
            Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_PWD},
                    COLUMN_ACCOUNT + " = ?", new String[]{account}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    String pwd = cursor.getString(0);
                    return pwd == null ? "" : pwd;
                }
                return "";
            } finally {
                cursor.close();
            }
        } finally {
            close();
        }
    }

    private synchronized Map<String, String> getLast() {
        try {
            Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_ACCOUNT, COLUMN_PWD},
                    null, null, null, null, COLUMN_ID + " DESC", "1");
            try {
                return cursor.moveToFirst() ? toMap(cursor) : null;
            } finally {
                cursor.close();
            }
        } finally {
            close();
        }
    }

    private static Map<String, String> toMap(Cursor cursor) {
        Map<String, String> map = new HashMap<>();
        String pwd = cursor.getString(1);
        map.put(COLUMN_ACCOUNT, cursor.getString(0));
        map.put(COLUMN_PWD, pwd == null ? "" : pwd);
        return map;
    }
}
