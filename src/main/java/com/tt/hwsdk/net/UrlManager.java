/*
 * Builds endpoint URLs from URLConstant.MAIN_URL when the class is initialised, so later changes
 * to URLConstant do not reach them. Loading the class also reads SDKConfig's language and GBGA's
 * game_id metadata, so GBGA must be usable by then.
 */
package com.tt.hwsdk.net;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.SDKConfig;

public class UrlManager {
    public static final int PROTOCOL_CODE_10001 = 10001;
    public static final int PROTOCOL_CODE_10002 = 10002;
    public static final int PROTOCOL_CODE_10005 = 10005;
    public static final int PROTOCOL_CODE_10006 = 10006;
    public static final int PROTOCOL_CODE_10007 = 10007;
    public static final int PROTOCOL_CODE_10008 = 10008;
    public static final int PROTOCOL_CODE_10009 = 10009;
    public static final int PROTOCOL_CODE_10010 = 10010;
    public static final int PROTOCOL_CODE_10011 = 10011;

    public static final String HTTP = "https://";
    public static final String URL =URLConstant.MAIN_URL;

    public static final String USER_AGREEMENT =URLConstant.MAIN_URL+ "err_page/user_protocol.html?language="+ SDKConfig.getLanguageType();

    public static String CALLBACK =URLConstant.MAIN_URL+ "pay/order/notify/interface/google/game_id/"+ GBGA.getInstance().getMetaData().getInt("game_id");

    public static String HOST =URL;

    public static String BINDEMAIL =URLConstant.MAIN_URL+ "user/center/email";
    public static final String INIT = HOST + "sdk/config";

    public static final String THIRDLOGIN =  HOST + "game/combine_sdk/login";

    public static final String GUESTLOGIN = HOST + "login/openid/!/type/guest"; //游客登录


}
