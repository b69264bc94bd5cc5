/*
 * Holds the current role's profile as the game sends it. resolve parses JSON into one shared
 * instance, which getIns then hands out. Fields start empty or 0 and change only through resolve
 * or setRoleCreateTime. toString writes them back under the same keys, so its output can be fed to
 * resolve again.
 */
package com.zero.base;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData {
    /**
     * This single shared instance is reused by resolve(). getIns() returns null until resolve()
     * has run.
     */
    private static UserData ins;

    /**
     * Getters return these defaults, empty text or 0, for any value never sent.
     */
    private String roleId = "";
    private String roleName = "";
    private int roleLevel = 0;
    private String serverId = "";
    private String serverName = "";
    private int vipLevel = 0;
    private long currentGold = 0;
    private long currentDiamond = 0;
    /**
     * Role creation time in seconds, 0 while unknown.
     */
    private int roleCTime = 0;

    /**
     * Creates the shared instance on first use and returns the same object afterwards, so each
     * resolve updates the earlier data instead of replacing it.
     */
    private static UserData init() {
        if (ins == null) ins = new UserData();
        return ins;
    }

    /**
     * Null until the first resolve, so callers must check before reading fields.
     */
    public static UserData getIns() {
        return ins;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public long getCurrentGold() {
        return currentGold;
    }

    public long getCurrentDiamond() {
        return currentDiamond;
    }

    public void setRoleCreateTime(int roleCreateTime) {
        // Changes a field without JSON; the next resolve that has a roleCTime key overwrites it.
        this.roleCTime = roleCreateTime;
    }

    /**
     * Only the keys present overwrite fields on the shared instance, so absent keys keep earlier
     * values, as in PayBeans.resolve. The keys are the ones toString writes.
     */
    public static UserData resolve(String json) {
        UserData that = UserData.init();
        Log.e("Unity", json);
        try {
            // Text that is not a JSON object throws here, before any field changes; the shared
            // instance is still created and keeps its old values.
            JSONObject jo = new JSONObject(json);
            if (jo.has("roleId")) that.roleId = jo.getString("roleId");
            if (jo.has("roleName")) that.roleName = jo.getString("roleName");
            // getInt and getLong throw JSONException when a value cannot be read as a number,
            // which ends the parse at that key; later keys are not read.
            if (jo.has("roleLevel")) that.roleLevel = jo.getInt("roleLevel");
            if (jo.has("serverId")) that.serverId = jo.getString("serverId");
            if (jo.has("serverName")) that.serverName = jo.getString("serverName");
            if (jo.has("vipLevel")) that.vipLevel = jo.getInt("vipLevel");
            if (jo.has("currentGold")) that.currentGold = jo.getLong("currentGold");
            if (jo.has("currentDiamond")) that.currentDiamond = jo.getLong("currentDiamond");
            if (jo.has("roleCTime")) that.roleCTime = jo.getInt("roleCTime");
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON returns null, but fields assigned before the failure stay changed on
            // the shared instance.
            return null;
        }
        // The returned object is the shared one, the same that getIns returns.
        return that;
    }

    /**
     * The JSON object text that resolve() reads back, e.g.
     * {"roleId":"1","roleName":"A","roleLevel":3,...,"roleCTime":0}.
     */
    @Override
    public String toString() {
        // A fresh object on each call, built from the current field values.
        JSONObject jo = new JSONObject();
        try {
            jo.put("roleId", roleId);
            jo.put("roleName", roleName);
            jo.put("roleLevel", roleLevel);
            jo.put("serverId", serverId);
            jo.put("serverName", serverName);
            jo.put("vipLevel", vipLevel);
            jo.put("currentGold", currentGold);
            jo.put("currentDiamond", currentDiamond);
            jo.put("roleCTime", roleCTime);
        } catch (JSONException e) {
            // None of these puts has a null key or a non-finite number, so this catch is not
            // reached with these fields.
            e.printStackTrace();
        }
        return jo.toString();
    }
}
