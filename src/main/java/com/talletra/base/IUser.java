/*
 * Contract for the user component behind User. User gets the component from ComponentFactory as
 * LZSDK.TYPE_USER and passes each call through unchanged.
 */
package com.talletra.base;

public interface IUser {
    /**
     * 登录
     */
    void login(String data);

    /**
     * 切换账号
     */
    void switchLogin();

    /**
     * 显示账号中心
     */
    void showAccountCenter();

    /**
     * 调用游戏方提交数据
     */
    void submitExtraData(String state, String data);

    /**
     * 登出账号
     */
    void logout();

    /**
     * loading完回调
     */
    void loadingEnd();

    /**
     * 退出游戏
     */
    void exit();

    /**
     * 支付
     */
    void pay(String data);

    /**
     * 扩展接口
     */
    void commonCall(String methodName, String data);

}
