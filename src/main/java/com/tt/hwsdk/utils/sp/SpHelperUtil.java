/*
 * Wraps one private SharedPreferences file named "chituSDK" behind a lazily created process-wide
 * instance. Typed put and get calls pick the preference type from the runtime class of the value
 * or default, and every write commits at once through a single editor kept for the object's life.
 * Two derived entries are stored as strings, the account history as a JSON map and failed domains
 * as a comma-joined list, and each is read, changed and rewritten whole.
 */
package com.tt.hwsdk.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tt.hwsdk.utils.GsonUtil;
import com.tt.hwsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SpHelperUtil {

    public static SpHelperUtil spHelper = null;

    private final SharedPreferences sharedPreferences;

    private final SharedPreferences.Editor editor;

    private final String fileName = "chituSDK";


    public SpHelperUtil(Context context) {
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // One editor serves every write, and each method commits after its changes, so the values
        // are on disk before the method returns.
        editor = sharedPreferences.edit();
    }

    /**
     * The instance is built from the application context, so it never keeps the first caller's
     * Activity, and later calls ignore their context argument.
     */
    public static synchronized SpHelperUtil getInstance(Context context) {
        if (spHelper == null) {
            spHelper = new SpHelperUtil(context.getApplicationContext());
        }
        return spHelper;
    }

    public void put(String key, Object value) {
        // A null value is logged by key and dropped, so put cannot clear an entry; remove does
        // that.
        if (editor == null||value==null) {
            LogUtil.d("key:"+key);
            return;
        }
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, such as a Double, is stored as its toString text and has to be read
            // back as a String.
            editor.putString(key, value.toString());
        }

        editor.commit();
    }

    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof String) {
            return sharedPreferences.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        } else {
            // A default of any other type, null included, reads the key as a String and never
            // returns the given default.
            return sharedPreferences.getString(key, "");
        }
    }

    /**
     * When the default is a String, boolean or int literal, Java picks these typed overloads over
     * get(String, Object), so the caller needs no cast.
     */
    public String get(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public int get(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void addHistory( String key, String value) {
        String historyJson = sharedPreferences.getString(SPConstantKey.HISTORY_ACCOUNT, "");
        HashMap<String,String> map=new HashMap<>();
        if(!TextUtils.isEmpty(historyJson)){
         map.putAll(GsonUtil.getInstance().toMap(historyJson));
        }
        // Existing pairs are copied first, so the new pair replaces any earlier value for the same
        // key and leaves the others.
        map.put(key, value);
        historyJson = GsonUtil.getInstance().toJson(map);
        editor.putString(SPConstantKey.HISTORY_ACCOUNT, historyJson);
        editor.commit();
    }
    public HashMap<String,String> getHistory() {
        String historyJson = sharedPreferences.getString(SPConstantKey.HISTORY_ACCOUNT, "");
        LogUtil.i("historyJson = " + historyJson);
        HashMap<String,String> map=new HashMap<>();
        // When toMap gives null or an empty map, the result is still a new empty HashMap, so
        // callers never receive null.
        if(GsonUtil.getInstance().toMap(historyJson) !=null && GsonUtil.getInstance().toMap(historyJson).size()>0)
            map.putAll(GsonUtil.getInstance().toMap(historyJson));
        return map;
    }

    /**
     * 添加失效域名
     *
     * @param domain
     */
    public void addFailDomain(String domain) {

        // FAIL_DOMAIN is one comma-joined string, for example "a.com,b.com". The contains check is
        // a per-entry match.
        String failDomain = sharedPreferences.getString(SPConstantKey.FAIL_DOMAIN, "");
        // Example: stored "a.com" with domain "b.com" writes "a.com,b.com", while domain "a.com"
        // writes "a.com" back unchanged. With nothing stored, domain is written alone.
        if (!TextUtils.isEmpty(failDomain)) {
            if (getFailDomain().contains(domain)) {
                domain=failDomain;
            } else {
                domain = failDomain + "," + domain;
            }
        }
        editor.putString(SPConstantKey.FAIL_DOMAIN, domain);
        editor.commit();
    }


    /**
     * 删除失效域名
     *
     * @param domain
     */
    public void removeFailDomain(String domain) {
        List<String> failList = getFailDomain();
        if (failList.size() > 0 && failList.contains(domain)) {
            failList.remove(domain);
        }
        StringBuilder sb = new StringBuilder();
        for (String fail : failList) {
            sb.append(fail).append(",");
        }
        // Drops the trailing comma. Removing "b.com" from ["a.com","b.com"] builds "a.com," and
        // stores "a.com". An emptied list stores an empty string, which getFailDomain reads as no
        // domains.
        if (sb.length() > 0) {
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
        }
        editor.putString(SPConstantKey.FAIL_DOMAIN, sb.toString());
        editor.commit();
    }

    public List<String> getFailDomain() {
        List<String> list = new ArrayList<>();
        String domain = sharedPreferences.getString(SPConstantKey.FAIL_DOMAIN, "");
        if (!TextUtils.isEmpty(domain)) {
            // Each call returns a new mutable ArrayList, so removeFailDomain can edit it without
            // touching stored data until it writes the result back.
            String[] split = domain.split(",");
            if (split.length > 0) {
                list.addAll(Arrays.asList(split));
            }
        }
        return list;
    }

    public void remove(String key) {
        if (editor == null) {
            return;
        }
        editor.remove(key).commit();
    }


    public void clear() {
        if (editor == null) {
            return;
        }
        // Wipes every key in the file, history and failed domains included, not only those named
        // in SPConstantKey.
        editor.clear().commit();
    }

    public boolean contain(String key) {
        return sharedPreferences.contains(key);
    }
}
