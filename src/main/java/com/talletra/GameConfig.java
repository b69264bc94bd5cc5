/*
 * Holds this game's server hosts, app identifiers, channel and splash, background and logo
 * resource names as compile-time constants. It serves them through the four BaseConfig server
 * getters and a set of plain getters. Each getter returns its constant unchanged, so a value can
 * only change by editing this class and rebuilding.
 */
package com.talletra;

import com.zero.base.BaseConfig;

public class GameConfig implements BaseConfig {
    public static final String Hosts_accountServer = "login.game.example";

    /**
     * 数据服务地址（日志采集）
     */
    public static final String Hosts_userActionServer = "login.game.example";

    /**
     * 更新服务地址
     */
    public static final String Hosts_updateServer = "login.game.example:8085";

    /**
     * 公告服务地址（background）
     */
    public static final String Hosts_backGroundServer = "login.game.example";

    @Override
    public String getAccountServer() {
        return Hosts_accountServer;
    }

    @Override
    public String getUserActionServer() {
        return Hosts_userActionServer;
    }

    @Override
    public String getUpdateServer() {
        return Hosts_updateServer;
    }

    @Override
    public String getBackGroundServer() {
        return Hosts_backGroundServer;
    }



    /**
     * 游戏appid
     */
    public static final String appId = "";
    /**
     * 游戏appKey
     */
    public static final String appKey = "";

    public static final String game_secret = "YOUR_GAME_SECRET";

    public static final String channel = "ct_na_an_en2";

    //隐私协议文件控制
    public static final String showPrivacyPolicy = "true";

    public static final String splash_name = "";
    public static final String bg_name = "";
    public static final String logo_name = "Empty";

    public String getAppid() {
        return appId;
    }

    public String getAppkey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getSplashName() {
        return splash_name;
    }

    public String getBgName() {
        return bg_name;
    }

    public String getLogoName() {
        return logo_name;
    }
}
