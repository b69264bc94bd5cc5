/*
 * Collects the string keys for the SDK's saved preferences, and the shown code reads EMAIL,
 * HISTORY_ACCOUNT and FAIL_DOMAIN through SpHelperUtil. Each string is itself the stored key, so
 * changing a value makes reads miss any data already saved under the old string.
 */
package com.tt.hwsdk.utils.sp;

/**
 * sp标识
 */
public class SPConstantKey {
    // 平台图标
    public static final String CHANNEL_CALLBACK = "channel_callback";
    // uid
    public static final String UID = "uid";
    public static final String IS_REGISTER = "is_register";
    // 开窗标识
    public static final String EXAMINING = "examining";
    // session_id
    public static final String SESSION_ID = "session_id";
    // 初始化错误数
    public static final String CONFIG_ERR_COUNT = "config_err_count";
    // imei
    public static final String IMEI = "imei";
    public static final String DEVICE_ACTIVE = "device_active";
    // seerverid
    public static final String GAME_SID = "game_sid";
    // 最后一次正常访问的域名
    public static final String BASE_URL = "base_url";
    // 失败域名
    public static final String FAIL_DOMAIN = "fail_domain";
    // 用户期间在线时间
    public static final String KID_ONLINE_TIME = "kid_online_time";
    // 禁止登录时间
    public static final String KID_BAN_TIME = "kid_ban_time";
    //上次登录是什么样的登录方式  谷歌或游客
    public static final String LASTLOGINTYPE = "last_login_type";
    //上次登录的用户名
    public static final String LAST_USERNAME = "last_username";
    //上次登录的密码
    public static final String LAST_PASSWORD = "last_password";
    //注册时用户选择了哪种注册方式
    public static final String REGISTER_METHOD = "register_method";
    //注册时选择了哪种用户
    public static final String REGISTER_METHOD_ISFIRST = "register_method_isfirst";
    // 角色id
    public static final String ROLE_ID = "role_id";
    // 游戏订单信息
    public static final String ORDER_ID = "order_id";
    // token
    public static final String TOKEN = "token";
    // 魔方广告标识
    public static final String BUOY = "buoy";
    /**
     * USER_NAME maps to "username" and NEW_USERNAME to "new_username", so they are separate
     * entries and writing one never updates the other.
     */
    public static final String USER_NAME = "username";
    //是否同意用户协议
    public static final String USER_PROTOCOL = "user_protocol";
    //是否同意第三方用户服务协议
    public static final String THIRDLY_USER_PROTOCOL = "thirdly_user_protocol";
    //是否同意第隐私议协议
    public static final String PRIVACY_PROTOCOL = "privacy_protocol";
    public static final String PAY_TIMES = "pay_times";
    public static final String PAY_AMOUNT = "pay_amount";
    public static final String PAY_USER_AMOUNT = "pay_user_amount";
    public static final String NATIVE = "native";
    public static final String NEW_USERNAME = "new_username";
    /**
     * The stored key is the short string "key", not a name built from GOOGLE_KEY; two constants
     * given the same string here would share one entry.
     */
    public static final String GOOGLE_KEY = "key";
    public static final String BIRTHDAY_AGE = "birthday_age";
    /**
     * FloatManager reads this as a String with an empty default, and a non-empty value switches
     * its menu from the email entries to the password entries.
     */
    public static final String EMAIL = "email";
    /**
     * Holds a JSON object of string pairs, rewritten whole by SpHelperUtil.addHistory and parsed
     * by getHistory.
     */
    public static final String HISTORY_ACCOUNT = "history_account";
    public static final String USER_EXTRA_DATA = "user_extra_data";
    //权限-读写手机存储权限
    public static final String PERMISSION_EXTERNAL_STORAGE = "permission_external_storage";
    //权限-电话权限
    public static final String PERMISSION_READ_PHONE_STATE = "permission_read_phone_state";
}
