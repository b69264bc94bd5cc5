/*
 * Locale codes that SDKConfig compares with the game's chosen language.
 */
package com.tt.hwsdk;

public class Constant {

    public static final String LOCALE_CHINESE = "zh_CN";
    public static final String LOCALE_TRADITIONAL_CHINESE = "zh_TW";
    public static final String LOCALE_ENGLISH = "en_US";

}
