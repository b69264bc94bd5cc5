/*
 * Shows a non-cancelable progress dialog anchored to the top of the screen that logs the user back
 * in using the method saved under last_login_type: either a guest request or the last stored
 * account and password. Builder.create() builds the views, picks the mode and sends the request.
 * The Builder also receives the account request's reply as its HTTP callback. A good reply is held
 * in response or bean while handlerText counts down about three seconds. During that time the
 * change button can dismiss the dialog and open manual login. When the countdown ends with the
 * dialog still showing, the user is published to the listener, SDKConfig and shared preferences;
 * failures are routed through loginFailed().
 */
package com.tt.hwsdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.SDKConfig;
import com.tt.hwsdk.XPlay;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.bean.BaseBean;
import com.tt.hwsdk.bean.LoginBean;
import com.tt.hwsdk.bean.User;
import com.tt.hwsdk.db.DataHelper;
import com.tt.hwsdk.http.HttpUtils;
import com.tt.hwsdk.http.IHttpCallBack;
import com.tt.hwsdk.http.ReqMsgUtil;
import com.tt.hwsdk.listener.NetResultListener;
import com.tt.hwsdk.net.GBGANet;
import com.tt.hwsdk.net.URLConstant;
import com.tt.hwsdk.net.UrlManager;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResUtil;
import com.tt.hwsdk.utils.ResourceUtil;
import com.tt.hwsdk.utils.ToastUtil;
import com.tt.hwsdk.utils.Utils;
import com.tt.hwsdk.utils.sp.SpHelperUtil;
import com.tt.hwsdk.widget.dialog.BaseDialogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-width dialog whose content and login flow are set up by Builder.
 */
public class AutoLoginDialog extends Dialog {

    public AutoLoginDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Uses the platform theme and records context as the owner. context must be an Activity or the
     * cast throws ClassCastException.
     */
    public AutoLoginDialog(Context context) {
        super(context, android.R.style.Theme);
        setOwnerActivity((Activity) context);
    }

    @Override
    public void show() {
        super.show();
        // Attributes are read and written back after super.show(), so each show() overrides the
        // width given by the dialog style.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // 设置窗口宽度为充满全屏
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }

    /**
     * Builds the dialog and drives the auto-login. Its fields hold the state of the attempt that
     * create() starts, and the countdown and callbacks read them later.
     */
    public static class Builder implements IHttpCallBack {
        private AutoLoginDialog dialog;
        private Context context;
        private Dialog loadingDialog;
        private TextView tv_loading_message;
        private ProgressBar progressBar;
        private Button btn_change;
        /**
         * Last stored account credentials, read in create() for account mode, sent with the login
         * request and passed to Utils.saveData after success.
         */
        private String username, pwd;
        /**
         * Account-mode reply kept by loginSuccess() until the countdown finishes.
         */
        private LoginBean bean;
        public User user;
        /**
         * 1 selects guest login and 2 selects account login. It stays 1 when last_login_type holds
         * neither known value.
         */
        private int type = 1;
        /**
         * Remaining countdown ticks; set to 2 just before each countdown starts.
         */
        public int time = 2;
        /**
         * Guest-mode reply kept until the countdown finishes.
         */
        JSONObject response;
        /** Set by the change button, after which a login failure is dropped. */
        private boolean changed;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Built with the no-argument Handler constructor, so it runs on the Looper of the thread
         * that constructs the Builder. Each message either ticks the countdown or, at zero,
         * completes the login. Example: with time = 2, the message at 1 s leaves 1 and the one at
         * 2 s leaves 0. The message at 3 s finishes the login.
         */
        public Handler handlerText = new Handler() {
            public void handleMessage(Message msg) {
                if (time > 0) {
                    time--;
                    handlerText.sendEmptyMessageDelayed(1, 1000);
                } else {
                    // If the change button has already dismissed the dialog, the stored reply is
                    // ignored and nothing is published.
                    if (dialog != null && dialog.isShowing()) {
                        progressBar.setVisibility(View.GONE);
                        btn_change.setVisibility(View.GONE);
                        dialog.dismiss();
                        if (1 == type) {
                            try {
                                // The user object arrives as a string field and is parsed again
                                // below. A missing or malformed value makes new JSONObject throw
                                // JSONException, which ends in loginFailed().
                                String userJson = response.optString("user");

                                String sessionID = response
                                        .optString("session_id");
                                JSONObject json = new JSONObject(userJson);
                                String uid = json.optString("uid");
                                String token = json.optString("token");

                                String username = json.optString("username");
                                String email = json.optString("email");
                                String guest_info = json
                                        .optString("openid");
                                // Any exception in this block, including one thrown by the
                                // listener, is turned into loginFailed().
                                try {
                                    User userBean = new User();
                                    userBean.setToken(token);
                                    userBean.setUid(uid);
                                    userBean.setGuest_info(guest_info);
                                    XPlay.getInstance().getListener().onLoginSuccess(userBean);

                                    LogUtil.i("username:" + email);
                                    SDKConfig.setUser(userBean);
                                    SpHelperUtil.getInstance(context).put(
                                            "session_id", sessionID);
                                    SpHelperUtil.getInstance(context).put(
                                            "new_username", username);
                                    SpHelperUtil.getInstance(GBGA.getInstance().getApplication()).put("email", email);
                                    // Recorded so that the next create() takes the guest path
                                    // again.
                                    SpHelperUtil.getInstance(GBGA.getInstance().getApplication()).put("last_login_type", "guest");
                                    saveLoginData(uid, token, username);
                                    GBGA.getInstance().showFloatView();
                                    AdjustTool.login();
                                } catch (Exception e) {
                                    loginFailed();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loginFailed();
                            }
                        } else if (2 == type) {
                            try {
                                // bean was stored by loginSuccess() before this countdown started.
                                LoginBean.UserBean user = bean.getUser();
                                User userBean= new User();
                                userBean.setToken(user.getToken());
                                userBean.setUid(user.getUid());
                                userBean.setUsername(user.getUsername());
                                XPlay.getInstance().getListener().onLoginSuccess(userBean);
                                SDKConfig.setUser(userBean);
                                SpHelperUtil.getInstance(GBGA.getInstance().getApplication()).put("session_id", bean.getSession_id());
                                SpHelperUtil.getInstance(GBGA.getInstance().getApplication()).put("email", user.getEmail());
                                // Recorded so that the next create() takes the account path with
                                // the DataHelper credentials.
                                SpHelperUtil.getInstance(GBGA.getInstance().getApplication()).put("last_login_type", "account");

                                GBGA.getInstance().showFloatView();
                                saveLoginData(user.getUid(), user.getToken(), user.getUsername());
                                Utils.saveData(context,username,pwd);
                                AdjustTool.login();
                            } catch (Exception e) {
                                loginFailed();
                            }
                        }
                    }
                }
            }

            ;
        };


        /**
         * Inflates the layout, wires the change button, chooses the login mode and sends the
         * request at once. The reply arrives asynchronously, and its handling depends on the
         * dialog showing by the time the countdown ends.
         */
        public AutoLoginDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new AutoLoginDialog(context, ResourceUtil.getStyleId(context, "chitu_custom_Dialog"));
            // Not cancelable, so only the change button, a failure or the finished countdown
            // closes it.
            dialog.setCancelable(false);
            View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "chitu_dialog_autologin"), null);
            progressBar = (ProgressBar) layout.findViewById(ResourceUtil.getId(context, "sdk_pb"));
            tv_loading_message = (TextView) layout.findViewById(ResourceUtil.getId(context, "sdk_tv_loading_message"));
            btn_change = (Button) layout.findViewById(ResourceUtil.getId(context, "sdk_btn_change"));
            progressBar.setVisibility(View.VISIBLE);
            btn_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismissing, so a later failure callback returns early instead of
                    // opening manual login a second time.
                    changed = true;
                    dialog.dismiss();
                    XPlay.getInstance().login((Activity) context);
                }
            });
            // Any other value, including none stored, leaves type at 1 and takes the guest path
            // without setting the message text.
            String lastLoginType = SpHelperUtil.getInstance(GBGA.getInstance().getApplication()).get("last_login_type", null);
            if ("guest".equals(lastLoginType)) {
                type = 1;
                tv_loading_message.setText(ResourceUtil.getString(context, "chitu_string_login_tourist") + "...");
            } else if ("account".equals(lastLoginType)) {
                type = 2;
                DataHelper dataHelper = Utils.getDataHelper(context);
                // If no DataHelper is returned, username and pwd keep their null values and are
                // passed to the login request as they are.
                if (dataHelper != null) {
                    username = dataHelper.getLastAccount();
                    pwd = dataHelper.getLastPwd();
                    tv_loading_message.setText(username + "...");
                }
            }


            dialog.getWindow().setGravity(Gravity.TOP);
            dialog.setContentView(layout);
            if (1 == type) {
                JSONObject js = new JSONObject();
                try {
                    js.put("json", "1");
                    // game_id comes from the application meta-data and is sent as a string. If
                    // reading it throws, the request still goes out with only the json field.
                    js.put("game_id", GBGA.getInstance().getMetaData().getInt("game_id")+"");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                HashMap<String, Object> params = new HashMap<>();
                GBGANet.getInstance().postRequest(context, params, UrlManager.GUESTLOGIN, js.toString(),
                        new NetResultListener() {
                            @Override
                            public void getResult(String str) {
                                if (!TextUtils.isEmpty(str)) {
                                    try {
                                        response = new JSONObject(str);
                                        int status = response.optInt("status");
                                        // The guest endpoint marks success with status 1.
                                        // LoginResult treats status 0 as success for the account
                                        // endpoint.
                                        if (status == 1) {
                                            time = 2;
                                            // The first tick fires after one second, and the reply
                                            // stays in response for the handler.
                                            handlerText.sendEmptyMessageDelayed(1, 1000);
                                        } else {
                                            loginFailed();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        loginFailed();
                                    }
                                } else {
                                    loginFailed();
                                }
                            }
                        });
            } else {
                // The reply is delivered to this Builder's onSuccess or onFailed, which act only
                // on the /login path.
                HttpUtils.getInstance().post(URLConstant.MAIN_URL, ReqMsgUtil.getInstance().login(username, pwd), this, LoginBean.class);
            }

            return dialog;
        }

        /**
         * Reports failure, closes this dialog and reopens the manual login screen, unless the change
         * button already did. context must be an Activity.
         */
        public void loginFailed() {
            if (changed) {
                return;
            }
            XPlay.getInstance().getListener().onLoginFailed();
            if (dialog != null && dialog.isShowing()) {
                progressBar.setVisibility(View.GONE);
                btn_change.setVisibility(View.GONE);
                dialog.dismiss();
            }
            // Runs even when the dialog is no longer showing, as long as the change button was not
            // pressed.
            XPlay.getInstance().login((Activity) context);
        }

        /**
         * Writes uid, token and username under keys of the same names in the preferences for
         * context.
         */
        public void saveLoginData(String uid, String token, String username) {
            SpHelperUtil.getInstance(context).put("uid", uid);
            SpHelperUtil.getInstance(context).put("token", token);
            SpHelperUtil.getInstance(context).put("username", username);
        }

        /**
         * content is a string resource name resolved through ResUtil. The loading dialog is always
         * built but shown only while the Activity is not finishing.
         */
        public void showLoading(String content) {
            loadingDialog = BaseDialogUtils.LoadingDialog(context,
                    context.getResources().getString(
                            ResUtil.getStringId(context, content)));
            if (context != null && !((Activity) context).isFinishing()) {
                loadingDialog.show();
            }
        }

        public void dismissLoading() {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public <T> void onSuccess(String path, T t) {
            // Only a /login reply moves the login forward; the other paths do not touch the
            // dialog.
            switch (path) {
                case "/login":
                    LoginResult(t);
                    break;
                case "/register":
                    try {
                        BaseBean bean = (BaseBean) t;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        /**
         * A LoginBean with status 0 is a success. Any other status shows the server message, when
         * present, and then fails. A reply of any other type also fails.
         */
        private void LoginResult(Object t) {
            LogUtil.i("loginrelust1:" + t.toString());
            if (t instanceof LoginBean) {
                LoginBean bean = (LoginBean) t;
                LogUtil.i("loginBean:" + bean.toString());
                if (bean.getStatus() == 0) {
                    loginSuccess(bean);
                } else {
                    if (!TextUtils.isEmpty(bean.getMsg())) {
                        ToastUtil.showToast(context, bean.getMsg());
                    }
                    loginFailed();
                }
            } else {
                loginFailed();
                LogUtil.i("loginrelust2:" + t.toString());
            }
        }

        /**
         * Keeps the reply and starts the same two-tick countdown as the guest path, so both modes
         * wait about three seconds before publishing.
         */
        private void loginSuccess(LoginBean data) {
            try {
                bean = data;
                time = 2;
                handlerText.sendEmptyMessageDelayed(1, 1000);
            } catch (Exception e) {
                loginFailed();
            }
        }

        @Override
        public <T> void onFailed(String path, T t) {
            switch (path) {
                case "/login":
                    // For /login, t is treated as the error text and shown as a toast when it is
                    // not empty, before failing.
                    String message = (String) t;
                    LogUtil.i("{" + message + "}");
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showToast(context, message);
                    }
                    loginFailed();
                    break;
            }
        }
    }
}
