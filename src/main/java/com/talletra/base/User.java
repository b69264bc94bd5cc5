/*
 * Singleton front for the IUser component. init fetches the component from ComponentFactory as
 * LZSDK.TYPE_USER, and each public method passes its arguments through unchanged. Before init, or
 * if the factory returns null, every call returns silently and no callback follows.
 */
package com.talletra.base;

public class User {
    private IUser userComponent;
    private static User instance;

    private User() {

    }

    public void init() {
        // The cast throws ClassCastException if the factory returns an object that does not
        // implement IUser.
        userComponent = (IUser) ComponentFactory.getInstance().initComponent(LZSDK.TYPE_USER);
    }

    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    /**
     * 登录
     */
    public void login(String data) {
        // Same guard as every method below: with no component the call is dropped.
        if (userComponent == null) {
            return;
        }
        userComponent.login(data);
    }

    /**
     * 切换账号
     */
    public void switchLogin() {
        if (userComponent == null) {
            return;
        }
        userComponent.switchLogin();
    }

    /**
     * 账号中心
     */
    public void showAccountCenter() {
        if (userComponent == null) {
            return;
        }
        userComponent.showAccountCenter();
    }

    /**
     * 提交数据
     */
    public void submitExtraData(String state, String data) {
        if (userComponent == null) {
            return;
        }
        userComponent.submitExtraData(state, data);
    }

    /**
     * 注销
     */
    public void logout() {
        if (userComponent == null) {
            return;
        }
        userComponent.logout();
    }

    /**
     * 退出游戏
     */
    public void exit() {
        if (userComponent == null) {
            return;
        }
        userComponent.exit();
    }

    /**
     * 支付
     */
    public void pay(String data) {
        if (userComponent == null) {
            return;
        }
        userComponent.pay(data);
    }

    /**
     * loading结束
     */
    public void loadingEnd() {
        if (userComponent == null) {
            return;
        }
        userComponent.loadingEnd();
    }

    /**
     * 扩展接口
     */
    public void commonCall(String methodName, String data) {
        // Passes methodName and data through without checking the name; which names mean anything
        // is up to the component.
        if (userComponent == null) {
            return;
        }
        userComponent.commonCall(methodName, data);
    }
}
