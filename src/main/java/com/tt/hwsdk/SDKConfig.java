/*
 * Process-wide static state shared by the SDK: the logged-in user, the isFirst and isOnCreate
 * flags that XPlay.login and GBGA.initSDK consume, the game's language list and a customer-service
 * URL. getLanguageType combines the language list with the device's preferred locale into a
 * lowercase language code.
 */
package com.tt.hwsdk;

import com.tt.hwsdk.bean.User;
import com.tt.hwsdk.utils.Utils;

public class SDKConfig {

    public static final String SDKVERSION = "1.0.0";

    public static boolean isDebug() {
        return false;
    }

    public static User user;

    public static boolean isFirst = true;
    public static boolean isOnCreate = true;

    public static void setUser(User user) {
        SDKConfig.user = user;
    }

    public static User getUser() {
        return user;
    }

    private static String[] language;

    public static final String BASIC_SKU = "basic_subscription";

    public static final String PREMIUM_SKU = "premium_subscription";


    public static String getCustom_service_url() {
        return custom_service_url;
    }

    public static void setCustom_service_url(String custom_service_url) {
        SDKConfig.custom_service_url = custom_service_url;
    }

    private static String custom_service_url;

    public static String[] getLanguage() {

        return language;
    }

    public static void setLanguage(String[] language) {
        SDKConfig.language = language;
    }

    /**
     * With no list set, the device locale picks zh_tw, zh_cn or en_us, and any other locale gives
     * en_us. With a list, only the first entry counts: zh_CN on a zh_TW device gives zh_tw, en_US
     * on any zh device gives zh_cn, zh_TW on an en device gives en_us, and every other pair, such
     * as zh_CN on an en device, falls through to en_us.
     */
    public static String getLanguageType() {

        if (SDKConfig.language == null) {
            // The zh_TW prefix is tested before the broader zh prefix, otherwise traditional
            // Chinese devices would get zh_cn.
            if (Utils.getSystemPreferredLanguage().toString().startsWith(Constant.LOCALE_TRADITIONAL_CHINESE)) {
                return "zh_tw";
            } else if (Utils.getSystemPreferredLanguage().toString().startsWith("zh")) {
                return "zh_cn";
            } else if (Utils.getSystemPreferredLanguage().toString().startsWith("en")) {
                return "en_us";
            }
        } else {
            // An empty list yields an empty string rather than a default.
            if (SDKConfig.language.length <= 0) {
                return "";
            }
            String lan = SDKConfig.language[0];
            if (lan.equals(Constant.LOCALE_CHINESE) && Utils.getSystemPreferredLanguage().toString().startsWith(Constant.LOCALE_TRADITIONAL_CHINESE)) {
                return "zh_tw";
            } else if (lan.equals(Constant.LOCALE_ENGLISH) && Utils.getSystemPreferredLanguage().toString().startsWith("zh")) {
                return "zh_cn";
            } else if (lan.equals(Constant.LOCALE_TRADITIONAL_CHINESE)) {
                if (Utils.getSystemPreferredLanguage().toString().startsWith("en")) {
                    return "en_us";
                }
            }
        }
        return "en_us";
    }
}
