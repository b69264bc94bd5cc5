/*
 * Collects role attributes as string key-value pairs. A repeated key overwrites the earlier value,
 * and getParams returns null for a key that was never put.
 */
package com.tt.hwsdk.bean;

import java.util.HashMap;
import java.util.Map;

public class RoleInfo {
    Map<String, String> map = new HashMap<>();

    public void putParams(String key, String value) {
        map.put(key, value);
    }

    public String getParams(String key) {
        return map.get(key);
    }

}
