/*
 * Keeps a local SQLite record of Google Play purchases whose server confirmation is still pending,
 * in the table google_order, keyed by order_id. Each row's order_info holds the purchase map
 * encoded with Utils.getData, and the read methods turn it back with Utils.decode. The helper is a
 * process-wide singleton, and initDBHelper must run before insertData, deleteOrderInfo or
 * queryOrderInfo, because it is the only place db is assigned. insertData and deleteOrderInfo
 * return the instance, so calls can be chained as initDBHelper(ctx).insertData(...).
 */
package com.tt.hwsdk.utils.google;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tt.hwsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabasesHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DatabasesHelper instance;
    private SQLiteDatabase db;

    private DatabasesHelper() {
    }

    public static DatabasesHelper getInstance() {
        if (instance == null) {
            synchronized (DatabasesHelper.class) {
                if (instance == null) {
                    instance = new DatabasesHelper();
                }
            }
        }
        return instance;
    }

    /**
     * A GBGASQLiteHelper is built on every call, but the database is opened only on the first
     * call. Later calls keep that first connection whatever context they pass.
     */
    public DatabasesHelper initDBHelper(Context context) {
        GBGASQLiteHelper helper = new GBGASQLiteHelper(context);
        if (db == null) {
            db = helper.getWritableDatabase();
        }
        return instance;
    }

    /**
     * The insert runs in its own transaction. Any exception is printed and swallowed, so the
     * method returns the instance whether or not a row was written.
     */
    public DatabasesHelper insertData(String orderId, Map<String, Object> orderInfo) {
        try {
            ContentValues values = new ContentValues();
            db.beginTransaction();
            values.put("order_id", orderId);
            values.put("order_info", Utils.getData(orderInfo));
            db.insert("google_order", null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return instance;
    }

    /**
     * The query only checks that a matching row exists. The first loop pass deletes every row with
     * that order id, so later passes have nothing left to remove.
     */
    public DatabasesHelper deleteOrderInfo(String orderId) {
        Cursor cursor = db.query("google_order", new String[]{"order_id"}, "order_id = ?", new String[]{orderId}, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                db.delete("google_order", "order_id = ?", new String[]{orderId});
            }
        }
        cursor.close();
        return instance;
    }

    /**
     * Returns the decoded order_info of the first row matching orderId. Returns null without
     * querying when initDBHelper has not opened the database.
     */
    public String getOrderInfo(Context context, String orderId) {
        String objectString = null;
        if (db != null) {
            Cursor cursor = db.query("google_order", null, "order_id = ?", new String[]{orderId}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                objectString = Utils.decode(context, cursor.getString(cursor.getColumnIndex("order_info")));
                cursor.close();
            }
        }

        return objectString;
    }

    /**
     * Each row's order_info is decoded and parsed by Gson into a map. For rows written by
     * GooglePayUtil.verifyOrder, the maps carry the keys "purchase" and "signature".
     */
    public List<Map<String, Object>> queryOrderInfo(Context context) {
        Cursor cursor = db.query("google_order", null, null, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        Gson gson = new Gson();
        while (cursor.moveToNext()) {
            String objectString = Utils.decode(context, cursor.getString(cursor.getColumnIndex("order_info")));
            Map<String, Object> object = gson.fromJson(objectString, new TypeToken<Map<String, Object>>() {
            }.getType());
            list.add(object);
        }
        cursor.close();
        return list;
    }
    /**
     * Returns the developerPayload field of the purchase JSON. The result is "" when the field is
     * missing or the JSON fails to parse.
     */
    public String getGooglePayOrderId(String purchaseData) {
        JSONObject jsonObject;
        String orderId = "";
        try {
            jsonObject = new JSONObject(purchaseData);
            orderId = jsonObject.optString("developerPayload");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return orderId;
    }
}
