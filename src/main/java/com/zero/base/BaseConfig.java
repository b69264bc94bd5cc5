package com.zero.base;

/**
 * Per-channel configuration: app id and key, server addresses, and image resource names that are
 * looked up by name.
 */
public interface BaseConfig {
    /**
     * @return 渠道
     */
    String getChannel();

    String getAppid();
    String getAppkey();

    /**
     * account server
     */
    String getAccountServer();

    /**
     * user action server
     */
    String getUserActionServer();

    /**
     * background server
     */
    String getBackGroundServer();

    /**
     * update server
     */
    String getUpdateServer();

    /**
     * @return logo icon resource name
     */
    String getLogoName();

    /**
     * @return splash icon resource name
     */
    String getSplashName();
    /**
     * @return 背景图 resource name
     */
    String getBgName();
}
