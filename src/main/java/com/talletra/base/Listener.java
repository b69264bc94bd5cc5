/*
 * Groups the callback interfaces that SDK bridges report to: init, login, logout, pay, install
 * reporting, loading end and exit. In PlatformState, InitListener also receives the SDK's logout
 * through onLogoutSuccess, beyond the init result.
 */
package com.talletra.base;

public class Listener {

    /**
     * 初始化接口回调
     * 初始化的时候，请实现成功和失败的回调
     * 在回调时，调用相应的onSuccess,onFailed接口
     *
     * 如果其中有需要立马使用的数据，实现时也可以立马获取并传给上层
     *
     */
    public interface InitListener {
        void onInitSuccess(String extension);
        void onInitFailed();

        /**
         * Switch-account results belong to the init listener, so an implementation must handle
         * them even if it never calls switchAccount.
         */
        void onSwitchAccountSuccess(String extension);
        void onSwitchAccountFailed(int code);

        void onLogoutSuccess();
    }

    /**
     * 登录接口回调
     *
     * 登录的时候，请实现成功和失败的回调
     * 在回调时，调用相应的onSuccess,onFailed接口
     *
     */
    public interface LoginListener {
        void onLoginSuccess(LoginResult result);
        void onloginFailed(int code);
        void onLoginCancel();
    }

    /**
     * 注销接口回调
     */
    public interface LogoutListener {
        void onLogoutSuccess();
    }

    /**
     * 支付接口回调
     *
     * 支付的时候，请实现成功和失败的回调
     * 在回调时，调用相应的点用相应的onSuccess,onFailed接口
     *
     */
    public interface PayListener {
        void onPaySuccess(PayResult result);
        void onPayFailed();
        void onPayCancel();
    }

    /**
     * 汇报
     */
    public interface ReportInstallListener{
        void onReportSuccess();
        void onReportFailed();
    }

    /**
     *  展示第三方loading界面结束的接口
     */
    public interface LoadingListener{
        /**
         * PlatformState.loadingend calls this only on the first run.
         */
        void onLoadingEnd();
    }

    /**
     * 退出
     */
    public interface ExitListener{
        /**
         * PlatformState.exit calls only onExitSuccess, and does so before asking GBGA to exit.
         */
        void onExitSuccess();
        void onShowLocalExit();
        void onExitCancel();
    }
}
