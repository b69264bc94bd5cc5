/*
 * Builds the JSON request strings the SDK sends to its server. Each public builder fills a
 * JSONObject with fields for its endpoint and adds the shared fields through getBaseParams (game
 * id, language, platform, device data). It then hands the object to getJsonFormat, which nests it
 * under a method key next to the endpoint path. The builders only produce strings, and sending
 * them is left to the caller. Instances hold nothing beyond two constant keys, so the singleton
 * and a new instance behave alike.
 */
package com.tt.hwsdk.http;

import android.text.TextUtils;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.SDKConfig;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.info.AppInfo;
import com.tt.hwsdk.info.DeviceInfo;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.sp.SpHelperUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqMsgUtil {
    /**
     * Created lazily; getInstance is synchronized so concurrent first calls receive the same
     * object.
     */
    private static ReqMsgUtil instance = null;

    /**
     * These serve as the key under which getJsonFormat stores the parameters, so the envelope
     * records the intended HTTP method.
     */
    private final String GET = "_GET";
    private final String POST = "_POST";

    public ReqMsgUtil() {

    }

    public synchronized static ReqMsgUtil getInstance() {
        if (instance == null) {
            instance = new ReqMsgUtil();
        }
        return instance;
    }

    /**
     * 获取配置信息。
     */
    public static final String CONFIG_URI = "/sdk/config";

    /**
     * Unlike most builders, an exception here still falls through to getJsonFormat, so a partly
     * filled parameter object is returned rather than an empty string.
     */
    public String config(String ver) {
        JSONObject json = new JSONObject();
        try {

            json.put("ver", ver);
            json.put("json", "1");
            getBaseParams(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getJsonFormat(CONFIG_URI, json, GET);
    }

    /**
     * 激活游戏信息。
     */
    public static final String DEVICE_ACTIVE_URI = "/sdk/device_active";

    /**
     * getBaseParams puts game_id again, taken from the app metadata as a string, and this replaces
     * the int argument; e.g. device_active(7) ends up sending whatever game_id the metadata holds.
     */
    public String device_active(int game_id) {
        JSONObject json = new JSONObject();
        try {
            json.put("game_id", game_id);
            getBaseParams(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return getJsonFormat(DEVICE_ACTIVE_URI, json, POST);
    }

    /**
     * 注册。
     */
    public static final String REGISTER = "/register";

    /**
     * The json key set here is set again by getBaseParams with the same value. A null argument
     * leaves its key out, since org.json put with a null value removes the mapping. Any exception
     * yields an empty string.
     */
    public String register(String username, String password, String name, String email, String idCard, String reserved) {

        JSONObject json = new JSONObject();
        try {
            json.put("username", username);
            json.put("password", password);
            json.put("name", name);
            json.put("json", "1");
            json.put("email", email);
            json.put("id_card", idCard);
            getBaseParams(json);
            return getJsonFormat(REGISTER, json, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 登录。
     */
    public static final String LOGIN = "/login";


    /**
     * Returns the raw parameter object as a string, not a getJsonFormat envelope, so it carries no
     * uri or method key.
     */
    public String login(String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("client_id", "YOUR_GOOGLE_CLIENT_ID");
            json.put("client_secret", "YOUR_GOOGLE_CLIENT_SECRET");
            json.put("code", code);
            json.put("redirect_uri", "");
            json.put("grant_type", "authorization_code");
            getBaseParams(json);
            return json.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String login(String username, String password) {
        JSONObject json = new JSONObject();
        try {
            json.put("json", "1");
            json.put("username", username);
            json.put("password", password);
            getBaseParams(json);
            return getJsonFormat(LOGIN, json, POST);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取验证码。
     */
    public static final String BIND_EMAIL = "/user/center/email";
    public static final String BIND_PHONE = "/user/center/cellphone";

    /**
     * Step 1 of email binding on BIND_EMAIL; bindEmail sends step 2 with the captcha to the same
     * path. Both send the session_id read from SpHelperUtil.
     */
    public String getCode(String email) {
        JSONObject json = new JSONObject();
        try {
            json.put("json", "1");
            json.put("email", email);
            json.put("step", "1");
            json.put("session_id", SpHelperUtil.getInstance(GBGA.getInstance().getContext()).get("session_id", ""));
            getBaseParams(json);
            return getJsonFormat(BIND_EMAIL, json, POST);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String bindEmail(String email, String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("json", "1");
            json.put("email", email);
            json.put("step", "2");
            json.put("captcha", code);
            json.put("session_id", SpHelperUtil.getInstance(GBGA.getInstance().getContext()).get("session_id", ""));
            getBaseParams(json);
            return getJsonFormat(BIND_EMAIL, json, POST);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 支付。
     */
    public static final String PAY = "/pay/order/submit";

    /**
     * Calls getDeviceParams directly instead of getBaseParams, so language, platform and game_id
     * are set here and the json flag that the other builders add is not sent.
     */
    public String pay(String username, String amount, String extra, String sid, String rolename, String productname, String roleid, String productid) {
        JSONObject json = new JSONObject();
        try {
            json.put("_sid", sid);
            json.put("username", username);
            json.put("amount", amount);
            json.put("extra", extra);
            json.put("role_name", rolename);
            json.put("role_id", roleid);
            json.put("product", productname);
            json.put("product_id", productid);
            json.put("platform", 3);
            json.put("game_id", GBGA.getInstance().getMetaData().getInt("game_id") + "");
            json.put("language", SDKConfig.getLanguageType());
            json.put("session_id", SpHelperUtil.getInstance(GBGA.getInstance().getContext()).get("session_id", ""));
                        getDeviceParams(json);

            return getJsonFormat(PAY, json, POST);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static final String CELL_PHONE = "/login/openid/!/type/cellphone";

    /**
     * Sends a GET envelope to SDK_IMEI that carries only the base parameters.
     */
    public String getLoginHistory() {
        JSONObject json = new JSONObject();
        try {
            getBaseParams(json);
            return getJsonFormat(SDK_IMEI, json, GET);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 修改密码。
     */
    public static final String CHANGE_PASSWORD = "/user/center/edit_pass";

    public String changePwd(String old_pass, String new_pass) {

        JSONObject json = new JSONObject();
        try {
            json.put("old_password", old_pass);
            json.put("password", new_pass);
            json.put("session_id", SpHelperUtil.getInstance(GBGA.getInstance().getContext()).get("session_id", ""));
            getBaseParams(json);
            return getJsonFormat(CHANGE_PASSWORD, json, POST);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 忘记密码。
     */
    public static final String GET_PASS = "/user/center/get_pass";

    /**
     * Which fields are sent depends on the step. username, captcha, code and password are put only
     * when non-empty, and TextUtils.isEmpty also treats null as empty. step and type "phone" are
     * always sent. E.g. a call with only username and step "1" yields username, step and type plus
     * the base fields.
     */
    public String forgetPassword(String username, String captcha, String step, String new_password, String code) {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(username))
                json.put("username", username);
            json.put("step", step);
            if (!TextUtils.isEmpty(captcha))
                json.put("captcha", captcha);
            if (!TextUtils.isEmpty(code))
                json.put("code", code);
            json.put("type", "phone");
            if (!TextUtils.isEmpty(new_password))
                json.put("password", new_password);
            getBaseParams(json);
            return getJsonFormat(GET_PASS, json, POST);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 提交sdk用户游戏角色信息http接口。
     */
    public static final String ENTER_GAME = "/sdk/enter_game";

    /**
     * roleLevel is sent under both role_level and level.
     */
    public String sumitData(String username, String role, String roleLevel, String roleId, String sid, String serviceName) {
        JSONObject json = new JSONObject();
        try {
            json.put("username", username);
            json.put("role", role);
            json.put("role_level", roleLevel);
            json.put("role_id", roleId);
            json.put("level", roleLevel);
            json.put("_sid", sid);
            json.put("serviceName", serviceName);
            getBaseParams(json);
            return getJsonFormat(ENTER_GAME, json, POST);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取聚合游戏H5链接。
     */
    public static final String AGGREGATE_LOGIN = "/game/combine_sdk/login";

    public String getH5URL() {

        JSONObject json = new JSONObject();
        try {
            getBaseParams(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static final String FILTER_DATA_URI = "/sdk/filter_data";

    public static final String PAY_RESULT = "/pay/order/sdk_query";

    public static final String PAY_SWITCH = "/sdk/yapsw";

    public static final String CERTIFICATION = "/user/center/certification";
    public static final String AGGREGATE_GET_ORDER = "/game/combine_sdk/pay";
    public static final String GET_H5 = "/game/center/hplay/game_id/";
    public static final String OPEN_RED_PACKAET = "/user/red_bag/get_red_bag_api";

    public static final String SEND_TOKEN = "";

    /**
     * A GET query on PAY_RESULT with the base parameters only.
     */
    public String payResultQuery() {
        JSONObject json = new JSONObject();
        try {
            getBaseParams(json);
            return getJsonFormat(PAY_RESULT, json, GET);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Generic POST builder for any path. json must be JSON object text; a malformed or null string
     * ends in the catch and returns an empty string. Base fields overwrite keys of the same name
     * in the input, e.g. an input game_id is replaced by the metadata value.
     */
    public String common(String uri, String json) {
        try {
            JSONObject js = new JSONObject(json);
            getBaseParams(js);
            return getJsonFormat(uri, js, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static final String SDK_IMEI = "/sdk/imei";
    public static final String SDK_ERROR = "/form/item/submit/model/sdk_error";

    /**
     * username is sent under the username key.
     */
    public String putSDKError(String errorInfo, String username) {
        try {
            JSONObject json = new JSONObject();
            // errorInfo is stored as a plain string value, so JSON text inside it is escaped
            // rather than nested.
            json.put("data", errorInfo);
            json.put("username", username);

            getBaseParams(json);
            return getJsonFormat(SDK_ERROR, json, POST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    // 获取设备信息

    private JSONObject getDeviceParams(JSONObject json) {
        // Only JSONException is caught here. Any other runtime exception from the device or app
        // info calls reaches the builder's catch, which returns an empty string (config and
        // device_active still build the envelope). The object passed in is filled in place and
        // returned.
        try {
            LogUtil.i("adjust_deviceid:" + AdjustTool.getDeviceId() + ",device_androidid:" + DeviceInfo.getInstance().getUniqueID());
            json.put("adjust_deviceid", AdjustTool.getDeviceId());
            json.put("device_androidid", DeviceInfo.getInstance().getUniqueID());
            json.put("device_model", DeviceInfo.getInstance().getDeviceModel());
            json.put("device_imei", DeviceInfo.getInstance().getIMEI());
            json.put("device_os", DeviceInfo.getInstance().getDeviceOs());
            json.put("sdk_ver", SDKConfig.SDKVERSION);
            json.put("app_pack", AppInfo.getInstance().getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Adds the fields common to most requests. Because put replaces existing keys, these values
     * win over any the caller set earlier under language, platform, json or game_id. A
     * JSONException from these puts passes up to the caller's catch.
     */
    private void getBaseParams(JSONObject json) throws JSONException {
        json.put("language", SDKConfig.getLanguageType());
        json.put("platform", 3);
        json.put("json", "1");
        // Appending "" stores game_id as a string, e.g. metadata 1001 becomes "1001".
        json.put("game_id", GBGA.getInstance().getMetaData().getInt("game_id") + "");
        getDeviceParams(json);
    }

    /**
     * Wraps the parameters as {"uri": cmd, method: json}; e.g. payResultQuery gives
     * {"uri":"/pay/order/sdk_query","_GET":{...base fields...}}. The inner object is nested as an
     * object, not as a string. If a put fails, the partly built envelope is still returned.
     */
    private String getJsonFormat(String cmd, JSONObject json, String method) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uri", cmd);
            jsonObject.put(method, json);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        String res = jsonObject.toString();
        // Only the endpoint is logged; the payload may carry passwords.
        LogUtil.i(cmd + " " + method);
        return res;

    }
}
