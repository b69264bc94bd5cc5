/*
 * Runs a full-screen sign-in screen with four ways in: account and password, guest, Facebook and
 * Google. Every path posts to a login endpoint; on success it builds a User, passes it to XPlay's
 * listener's onLoginSuccess, stores identity values in SpHelperUtil, finishes the activity and
 * then invokes the static dialogListener1. Failures go to onLoginFailed, while the back key, the
 * back icon or declining the user agreement go to onLoginCancel. Account login goes through
 * HttpUtils and returns through this class's IHttpCallBack methods onSuccess and onFailed; guest
 * and third-party logins use GBGANet with inline listeners, and Google and Facebook results come
 * back through onActivityResult. All paths share one loading-dialog field, which showLoading
 * replaces and dismissLoading closes.
 */
package com.tt.hwsdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.SDKConfig;
import com.tt.hwsdk.XPlay;
import com.tt.hwsdk.adapter.AbstractSpinerAdapter;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.adjust.FaceBookEventTool;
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
import com.tt.hwsdk.utils.FacebookLogin;
import com.tt.hwsdk.utils.GoogleLoginUtil;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResUtil;
import com.tt.hwsdk.utils.ResourceUtil;
import com.tt.hwsdk.utils.ToastUtil;
import com.tt.hwsdk.utils.Utils;
import com.tt.hwsdk.utils.sp.SpHelperUtil;
import com.tt.hwsdk.widget.SpinerPopWindow;
import com.tt.hwsdk.widget.UserAgreementDialog;
import com.tt.hwsdk.widget.dialog.BaseDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements IHttpCallBack {

    /**
     * Set to this activity in onCreate; showLoading builds its dialog on it and account-login
     * toasts use it.
     */
    private Activity mContext;
    /**
     * Request code that onActivityResult treats as a Google sign-in result; every other request
     * code that arrives with data goes to the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 9001;
    private LinearLayout chitu_ll_username;
    private EditText chitu_et_username;
    private EditText chitu_et_pwd;
    private ImageView chitu_iv_pwd_show;
    /**
     * Static, so it outlives any one activity instance and holds whatever startLoginActivity last
     * stored. Every successful login path calls it with BUTTON_NEGATIVE right after finish(), and
     * the register dialog's yes handler forwards to it too.
     */
    public static DialogInterface.OnClickListener dialogListener1;

    private SpinerPopWindow mSpinerPopWindow;
    /**
     * Account names shown in the drop-down. showSpinWindow rebuilds it from the database and
     * selectAccount indexes into it, so its positions match the popup rows.
     */
    private List<String> nameList = new ArrayList<>();
    private ImageView chitu_iv_down;
    /**
     * Rows returned by DataHelper.getAll; each map is read only through its "account" key.
     */
    private List<Map<String, String>> list;
    /**
     * username and pwd are captured from the fields when the login button is tapped, and
     * loginSuccess later saves them with Utils.saveData. They keep the values from that tap, not
     * whatever the fields hold when the reply arrives.
     */
    private String username;
    private String pwd;
    /**
     * The current loading dialog. Success handlers also pass it as the DialogInterface argument to
     * dialogListener1, and at that moment it is usually still showing.
     */
    private Dialog dialog;
    public User user;
    FirebaseAnalytics mFirebaseAnalytics;
    private UserAgreementDialog userAgreementDialog = null;
    /**
     * Preference key for the agreement choice. Once it is stored as true, onCreate no longer shows
     * the agreement dialog.
     */
    private static final String IS_AGREE_USER_AGREEMENT = "isAgree";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        View view = getLayoutInflater().inflate(
                ResourceUtil.getLayoutId(this, "chitu_dialog_login"),
                null);
        // requestWindowFeature has to run before setContentView below, or Android throws;
        // inflating the view first is fine because inflation does not attach it to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去除状态栏，Full Screen模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(view);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Listeners are wired and the last saved account is prefilled before the agreement dialog
        // is shown on top.
        initView(view);
        // The default of false means the agreement dialog appears on the first launch. Accepting
        // stores true and closes it; declining closes it and cancels the login, which reports
        // onLoginCancel and finishes.
        if (!SpHelperUtil.getInstance(this).get(IS_AGREE_USER_AGREEMENT, false)) {
            userAgreementDialog = new UserAgreementDialog.Builder(this).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpHelperUtil.getInstance(mContext).put(IS_AGREE_USER_AGREEMENT, true);
                    dismissDialog();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    activityFinish();
                }
            }).create();
            showDialog();
        }
    }


    /**
     * Entry point for callers. It stores the listener before starting the activity, so every
     * success handler that calls dialogListener1 sees this caller's listener.
     */
    public static void startLoginActivity(Activity parentActivity, DialogInterface.OnClickListener dialogListener) {
        dialogListener1 = dialogListener;
        parentActivity.startActivity(new Intent(parentActivity,
                LoginActivity.class));
    }

    /**
     * 加载UI
     */
    private void initView(View view) {
        // The back icon cancels the login instead of only closing the screen, so the XPlay
        // listener always hears onLoginCancel on this path.
        View vw_chitu_iv_back = view.findViewById(ResourceUtil.getId(context, "chitu_iv_back"));
        vw_chitu_iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        // Opens the registration dialog from BaseDialogUtils.RegDialog. The handler named
        // onClickListenerNo dismisses it and finishes the activity without calling onLoginCancel;
        // the one named onClickListenerYes forwards to dialogListener1 with BUTTON_NEGATIVE and
        // leaves this activity open.
        View vw_chitu_btn_right = view.findViewById(ResourceUtil.getId(this, "chitu_btn_right"));
        vw_chitu_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("点击了");

                DialogInterface.OnClickListener onClickListenerNo = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                };
                DialogInterface.OnClickListener onClickListenerYes = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogListener1.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                };

                Dialog dialog = BaseDialogUtils.RegDialog(LoginActivity.this, onClickListenerNo, onClickListenerYes);
                dialog.show();

            }
        });
        // FacebookLogin is set up here once per creation so that the click handler and fbLogin can
        // use its LoginManager and CallbackManager.
        FacebookLogin.getInstance().init(this);
        view.findViewById(ResourceUtil.getId(this, "chitu_ll_facebook_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // login() starts the Facebook flow. fbLogin then either refreshes an existing
                // access token and posts it at once, or registers a callback that receives the
                // result relayed from onActivityResult.
                FacebookLogin.getInstance().login();
                fbLogin();
            }
        });
        // When tapped, googleAuthInit's callback calls signIn again only if an account is already
        // present, and signIn is also called directly after it. Results are expected back in
        // onActivityResult, where RC_SIGN_IN routes them to handleSignInResult.
        GoogleLoginUtil.getInstance().init(this);
        LinearLayout ll_google_login = (LinearLayout) view.findViewById(ResourceUtil.getId(this, "chitu_ll_google_login"));
        ll_google_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleLoginUtil.getInstance().googleAuthInit(new GoogleLoginUtil.GoogleInitListener() {
                    @Override
                    public void initFinish(GoogleSignInAccount account, GoogleSignInClient client) {
                        if (account != null) {
                            GoogleLoginUtil.getInstance().signIn();
                        }
                    }
                });
                GoogleLoginUtil.getInstance().signIn();

            }
        });
        // Guest login sends json "1" plus the game_id read from GBGA metadata and turned into a
        // string. If the metadata read throws, the trace is printed and the body is sent with only
        // json.
        view.findViewById(ResourceUtil.getId(this, "chitu_ll_tourist_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("加载了loading");
                showLoading("chitu_str_logining");
                JSONObject body = new JSONObject();
                try {
                    body.put("json", "1");
                    body.put("game_id", GBGA.getInstance().getMetaData().getInt("game_id") + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Map<String, Object> headerMap = new HashMap<>();
                final GBGANet httpBase = GBGANet.getInstance();

                // The header map is empty here, unlike the third-party paths, which set "cp".
                httpBase.postRequest(LoginActivity.this, headerMap, UrlManager.GUESTLOGIN,
                        body.toString(), new NetResultListener() {
                            @Override
                            public void getResult(String str) {
                                // An empty response shows the network-error toast and reports
                                // failure. Either way dismissLoading runs last.
                                if (!TextUtils.isEmpty(str)) {
                                    try {
                                        JSONObject json = new JSONObject(str);
                                        int status = json.optInt("status");
                                        if (status == 1) {
                                            // The user data is nested under "user". optString
                                            // returns the text of a nested object too, so this
                                            // parse works whether the server sends "user" as an
                                            // object or as a JSON string. For example,
                                            // {"status":1,"user":{"uid":"7","token":"t"}} yields
                                            // uid "7".
                                            JSONObject userJson = new JSONObject(json.optString("user"));
                                            String uid = userJson.optString("uid");
                                            String usertoken = userJson.optString("token");
                                            String username = userJson.optString("username");
                                            try {
                                                // Guest users get only a token and a uid, and only
                                                // "new_username" is stored. saveLoginData and
                                                // session_id are not touched on this path.
                                                User user = new User();
                                                user.setToken(usertoken);
                                                user.setUid(uid);
                                                XPlay.getInstance().getListener().onLoginSuccess(user);
                                                LogUtil.i("username:" + username);
                                                SpHelperUtil.getInstance(LoginActivity.this).put("new_username", username);

                                                AdjustTool.login();
                                                finish();
                                                // finish() runs before the listener. The activity is
                                                // only marked finishing, so code after it still
                                                // executes, including dismissLoading.
                                                dialogListener1.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                            } catch (Exception e) {
                                                XPlay.getInstance().getListener().onLoginFailed();
                                            }
                                        } else {
                                            XPlay.getInstance().getListener().onLoginFailed();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        XPlay.getInstance().getListener().onLoginFailed();
                                    }
                                } else {
                                    ToastUtil.showToast(GBGA.getInstance().getContext(), ResourceUtil.getString(GBGA.getInstance().getContext(), "chitu_str_network_error"));
                                    XPlay.getInstance().getListener().onLoginFailed();
                                }
                                dismissLoading();
                            }
                        });
            }
        });

        // The popup starts with the empty nameList; it is filled only when the arrow opens it.
        mSpinerPopWindow = new SpinerPopWindow(context, true);
        mSpinerPopWindow.refreshData(nameList, 0);
        mSpinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(int pos) {
                selectAccount(pos);
            }
        });
        chitu_ll_username = (LinearLayout) view.findViewById(ResourceUtil.getId(context, "chitu_ll_username"));
        chitu_iv_down = (ImageView) view.findViewById(ResourceUtil.getId(context, "chitu_iv_down"));

        chitu_iv_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpinWindow();
            }
        });

        chitu_et_username = (EditText) view.findViewById(ResourceUtil.getId(context, "chitu_et_username"));
        chitu_et_pwd = (EditText) view.findViewById(ResourceUtil.getId(context, "chitu_et_pwd"));
        chitu_iv_pwd_show = (ImageView) view.findViewById(ResourceUtil.getId(context, "chitu_iv_pwd_show"));

        // The username field uses the email-address keyboard variant.
        chitu_et_username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        chitu_iv_pwd_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle compares the exact input-type value. Any other value, such as the
                // password type first set by the layout, takes the else branch and makes the
                // password visible. The icon switches to the opposite state so that it offers the
                // next action.
                if (chitu_et_pwd.getInputType() == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                    //设置密码隐藏
                    chitu_iv_pwd_show.setImageResource(ResourceUtil.getDrawableId(context, "chitu_img_show"));
                    chitu_et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    //设置密码可见
                    chitu_iv_pwd_show.setImageResource(ResourceUtil.getDrawableId(context, "chitu_img_noshow"));
                    chitu_et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
            }
        });

        // Prefills the last account and password from DataHelper when a helper is available. A
        // null helper leaves both fields as the layout set them.
        DataHelper db = Utils.getDataHelper(context);
        if (db != null) {
            String lastAccount = db.getLastAccount();
            String lastPwd = db.getLastPwd();
            chitu_et_username.setText(lastAccount);
            chitu_et_pwd.setText(lastPwd);
        }

        view.findViewById(ResourceUtil.getId(this, "chitu_btn_left")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so input made only of spaces counts as empty and stops
                // the request with a toast before any loading dialog appears.
                username = chitu_et_username.getText().toString().trim();
                pwd = chitu_et_pwd.getText().toString().trim();

                final Activity context = LoginActivity.this;

                if (TextUtils.isEmpty(username)) {
                    Utils.toast(context, ResourceUtil.getString(context, "chitu_str_username_is_null"));
                    return;
                }

                if (TextUtils.isEmpty(pwd)) {
                    Utils.toast(context, ResourceUtil.getString(context, "chitu_str_password_is_null"));
                    return;
                }

                showLoading("chitu_str_logining");

                final HttpUtils httpUtils = HttpUtils.getInstance();
                ReqMsgUtil util = ReqMsgUtil.getInstance();
                // The reply comes back through onSuccess or onFailed with the "/login" path and is
                // parsed into LoginBean.
                httpUtils.post(URLConstant.MAIN_URL, util.login(username, pwd),
                        LoginActivity.this, LoginBean.class);
            }
        });

    }

    private void showSpinWindow() {
        // The popup is sized to the username row and shown before its rows are reloaded. The
        // reload then replaces the data it displays.
        mSpinerPopWindow.setWidth(chitu_ll_username.getWidth());
        mSpinerPopWindow.showAsDropDown(chitu_ll_username);

        DataHelper db = Utils.getDataHelper(context);
        // The account list is read fresh from the database on every open and the helper is closed
        // afterwards. nameList is cleared first so names do not pile up across opens.
        list = db.getAll();
        LogUtil.i("list size = " + list.size());
        db.close();
        nameList.clear();

        if (list == null)
            return;

        for (Map<String, String> item : list) {
            String account = item.get("account");
            nameList.add(account);
        }
        // The selection is reset to the first row every time the list is rebuilt.
        mSpinerPopWindow.refreshData(nameList, 0);
    }

    /**
     * 改变默认选择项
     */
    private void selectAccount(int pos) {
        // The position comes from the popup row, which was built from nameList, so it indexes the
        // same list.
        if (pos < 0 || pos > nameList.size()) {
            return;
        }
        String account = nameList.get(pos);
        chitu_et_username.setText(account);

        // The password shown is looked up by account name, so two rows with the same name give the
        // same stored password.
        DataHelper db = Utils.getDataHelper(context);
        String pwd = db.getPwd(account);
        chitu_et_pwd.setText(pwd);
    }

    public void fbLogin() {
        // A current token means an earlier Facebook login. It is refreshed and posted at once,
        // without waiting for the LoginManager callback.
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
                @Override
                public void OnTokenRefreshed(AccessToken accessToken) {
                    if (accessToken != null) {
                        accessToken.getToken();
                        JSONObject body = new JSONObject();
                        // The body carries the token, json "1", cp "facebook" and a game_id of "4"
                        // given as a literal. The "cp" header repeats the provider name.
                        try {
                            body.put("token", accessToken.getToken());
                            body.put("json", "1");
                            body.put("cp", "facebook");
                            body.put("game_id", "4");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final Map<String, Object> headerMap = new HashMap<>();
                        headerMap.put("cp", "facebook");
                        showLoading("chitu_str_sub_data");
                        final GBGANet httpBase = GBGANet.getInstance();
                        httpBase.postRequest(LoginActivity.this, headerMap, UrlManager.THIRDLOGIN,
                                body.toString(), new NetResultListener() {
                                    @Override
                                    public void getResult(String str) {

                                        if (!TextUtils.isEmpty(str)) {

                                            try {
                                                JSONObject json = new JSONObject(str);
                                                int status = json.optInt("status");
                                                // Third-party replies keep uid, token, username and
                                                // session_id at the top level, unlike the guest
                                                // reply. Success here means status 1.
                                                if (status == 1) {

                                                    String uid = json.optString("uid");
                                                    String usertoken = json.optString("token");
                                                    String username = json.optString("username");

                                                    try {
                                                        User user = new User();
                                                        user.setUsername(username);
                                                        user.setToken(usertoken);
                                                        user.setUid(uid);

                                                        XPlay.getInstance().getListener().onLoginSuccess(user);
                                                        // session_id is stored in the application-wide
                                                        // preferences, and saveLoginData writes uid, token
                                                        // and username through this activity.
                                                        SpHelperUtil.getInstance(GBGA.getInstance().getApplication()).put("session_id", json.optString("session_id"));
                                                        saveLoginData(uid, usertoken, username);
                                                        // Only this refreshed-token path logs the
                                                        // FaceBookEventTool registration event; the
                                                        // fresh-login path below does not.
                                                        FaceBookEventTool.getInstance(LoginActivity.this).Registration();
                                                        AdjustTool.login();
                                                        finish();
                                                        dialogListener1.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        XPlay.getInstance().getListener().onLoginFailed();
                                                    }

                                                } else {
                                                    XPlay.getInstance().getListener().onLoginFailed();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                XPlay.getInstance().getListener().onLoginFailed();
                                            }
                                        } else {
                                            ToastUtil.showToast(GBGA.getInstance().getContext(), ResourceUtil.getString(GBGA.getInstance().getContext(), "chitu_str_network_error"));
                                            XPlay.getInstance().getListener().onLoginFailed();
                                        }
                                        dismissLoading();
                                    }
                                });
                    }

                }

                // A failed refresh only ends the callback. No loading dialog was shown yet, so
                // there is nothing to dismiss.
                @Override
                public void OnTokenRefreshFailed(FacebookException exception) {
                }
            });
        } else {
            // With no token, a callback is registered on the LoginManager. Its results arrive only
            // because onActivityResult hands non-Google results to the same CallbackManager.
            FacebookLogin.getInstance().getLoginManager().registerCallback(FacebookLogin.getInstance().getCallbackManager(), new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    LogUtil.i("facebook login success");
                    final AccessToken accessToken = loginResult.getAccessToken();
                    JSONObject body = new JSONObject();
                    try {
                        body.put("token", accessToken.getToken());
                        body.put("json", "1");
                        body.put("cp", "facebook");
                        // Unlike the refresh path, game_id comes from GBGA metadata here,
                        // converted to a string.
                        body.put("game_id", GBGA.getInstance().getMetaData().getInt("game_id") + "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final Map<String, Object> headerMap = new HashMap<>();
                    headerMap.put("cp", "facebook");
                    showLoading("chitu_str_sub_data");
                    final GBGANet httpBase = GBGANet.getInstance();
                    httpBase.postRequest(LoginActivity.this, headerMap, UrlManager.THIRDLOGIN,
                            body.toString(), new NetResultListener() {
                                @Override
                                public void getResult(String str) {

                                    if (!TextUtils.isEmpty(str)) {

                                        try {
                                            JSONObject json = new JSONObject(str);
                                            int status = json.optInt("status");
                                            if (status == 1) {

                                                String uid = json.optString("uid");
                                                String usertoken = json.optString("token");
                                                String username = json.optString("username");

                                                try {
                                                    User user = new User();
                                                    user.setUsername(username);
                                                    user.setToken(usertoken);
                                                    user.setUid(uid);

                                                    XPlay.getInstance().getListener().onLoginSuccess(user);
                                                    SpHelperUtil.getInstance(GBGA.getInstance().getApplication()).put("session_id", json.optString("session_id"));
                                                    saveLoginData(uid, usertoken, username);
                                                    AdjustTool.login();
                                                    finish();
                                                    dialogListener1.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    XPlay.getInstance().getListener().onLoginFailed();
                                                }

                                            } else {
                                                XPlay.getInstance().getListener().onLoginFailed();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            XPlay.getInstance().getListener().onLoginFailed();
                                        }
                                    } else {
                                        // Uses the context field for the toast, while the refresh
                                        // path uses GBGA's context.
                                        ToastUtil.showToast(context, ResourceUtil.getString(context, "chitu_str_network_error"));
                                        XPlay.getInstance().getListener().onLoginFailed();
                                    }
                                    dismissLoading();
                                }
                            });
                }

                @Override
                public void onCancel() {
                    // Cancel and error are only logged; no loading dialog has been shown at that
                    // point, and the XPlay listener is not called.
                    LogUtil.i("facebook login cancel");
                }

                @Override
                public void onError(FacebookException error) {
                    LogUtil.i("facebook login error:" + error.toString() + ";" + error.getMessage());
                }
            });

        }

    }

    /**
     * getResult with ApiException.class throws that exception when sign-in failed. The catch at
     * the end then only logs the status code: no request is made, no loading dialog appears, and
     * the listener gets nothing.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        LogUtil.i("GoogleSignInAccount11 " + completedTask.toString());
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            JSONObject body = new JSONObject();
            try {
                // The Google ID token is posted with cp "google" and game_id "4", along with a
                // matching "cp" header.
                body.put("token", account.getIdToken());
                body.put("json", "1");
                body.put("cp", "google");
                body.put("game_id", "4");

            } catch (Exception e) {
                e.printStackTrace();
            }
            final Map<String, Object> headerMap = new HashMap<>();
            headerMap.put("cp", "google");
            showLoading("chitu_str_sub_data");
            final GBGANet httpBase = GBGANet.getInstance();
            // The response is handled as on the Facebook paths: status 1 means success, the fields
            // are top-level, and session_id plus the saveLoginData values are stored.
            httpBase.postRequest(this, headerMap, UrlManager.THIRDLOGIN,
                    body.toString(), new NetResultListener() {
                        @Override
                        public void getResult(String str) {
                            if (!TextUtils.isEmpty(str)) {
                                try {
                                    JSONObject json = new JSONObject(str);
                                    int status = json.optInt("status");
                                    if (status == 1) {

                                        String uid = json.optString("uid");
                                        String usertoken = json.optString("token");
                                        String username = json.optString("username");

                                        try {
                                            User user = new User();
                                            user.setUsername(username);
                                            user.setToken(usertoken);
                                            user.setUid(uid);

                                            XPlay.getInstance().getListener().onLoginSuccess(user);
                                            SpHelperUtil.getInstance(GBGA.getInstance().getApplication()).put("session_id", json.optString("session_id"));
                                            saveLoginData(uid, usertoken, username);
                                            AdjustTool.login();
                                            finish();
                                            dialogListener1.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                        } catch (Exception e) {
                                            XPlay.getInstance().getListener().onLoginFailed();
                                        }

                                    } else {
                                        XPlay.getInstance().getListener().onLoginFailed();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    XPlay.getInstance().getListener().onLoginFailed();
                                }
                            } else {
                                ToastUtil.showToast(context, ResourceUtil.getString(context, "chitu_str_network_error"));
                                XPlay.getInstance().getListener().onLoginFailed();
                            }
                            dismissLoading();
                        }
                    });

        } catch (ApiException e) {
            LogUtil.i("signInResult:failed code=" + e.getStatusCode());
        }
    }


    @Override
    public <T> void onSuccess(String url, T object) {
        LogUtil.i("onSuccess");
        // Only the "/login" path is handled; other paths fall through. The loading dialog is
        // dismissed in every case.
        switch (url) {
            case "/login":
                LoginResult(object);
                break;
        }
        dismissLoading();
    }

    /**
     * The account endpoint signals success with status 0, unlike the guest and third-party
     * endpoints, which use status 1. A non-zero status reports failure and toasts the server
     * message when there is one.
     */
    private void LoginResult(Object object) {
        LogUtil.i("loginrelust1:" + object.toString());
        if (object instanceof LoginBean) {
            LoginBean bean = (LoginBean) object;
            LogUtil.i("loginBean:" + bean.toString());
            if (bean.getStatus() == 0) {
                loginSuccess(bean);

            } else {
                XPlay.getInstance().getListener().onLoginFailed();
                if (!TextUtils.isEmpty(bean.getMsg()))
                    ToastUtil.showToast(mContext, bean.getMsg());
            }
        } else {
            // Any object that is not a LoginBean counts as a failure.
            XPlay.getInstance().getListener().onLoginFailed();
            LogUtil.i("loginrelust2:" + object.toString());
        }
    }

    /**
     * The steps run in order: notify the listener, set SDKConfig's user, store session_id, email
     * and last_login_type "account", show the float view, save the identity values, then save the
     * typed username and password for the drop-down and prefill. Any exception along the way is
     * reported as onLoginFailed.
     */
    private void loginSuccess(LoginBean bean) {
        try {
            LoginBean.UserBean userBean = bean.getUser();
            User user = new User();
            user.setToken(userBean.getToken());
            user.setUid(userBean.getUid());
            user.setUsername(userBean.getUsername());

            XPlay.getInstance().getListener().onLoginSuccess(user);
            SDKConfig.setUser(user);
            SpHelperUtil.getInstance(GBGA.getInstance().getApplication()).put("session_id", bean.getSession_id());
            SpHelperUtil.getInstance(GBGA.getInstance().getApplication()).put("email", userBean.getEmail());
            SpHelperUtil.getInstance(GBGA.getInstance().getApplication()).put("last_login_type", "account");
            GBGA.getInstance().showFloatView();
            saveLoginData(userBean.getUid(), userBean.getToken(), userBean.getUsername());
            // The username and pwd fields are used here, not the server's username, so the saved
            // entry matches what the user typed.
            Utils.saveData(context, username, pwd);

            AdjustTool.login();
            finish();
            dialogListener1.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        } catch (Exception e) {
            XPlay.getInstance().getListener().onLoginFailed();
        }
    }

    @Override
    public <T> void onFailed(String url, T error) {
        LogUtil.i("onFailed");

        switch (url) {
            case "/login":
                // For "/login" the error is cast to String; an empty message skips the toast but
                // still reports failure.
                String errorMsg = (String) error;
                LogUtil.i("{" + errorMsg + "}");
                if (!TextUtils.isEmpty(errorMsg))
                    ToastUtil.showToast(mContext, errorMsg);
                XPlay.getInstance().getListener().onLoginFailed();
                break;
        }

        dismissLoading();
    }

    /**
     * Each call builds a new dialog and overwrites the field, so dismissLoading only reaches the
     * latest one. It is shown only while the activity is not finishing, though the field is
     * replaced either way.
     */
    public void showLoading(String resName) {
        this.dialog = BaseDialogUtils.LoadingDialog(this.mContext, this.mContext.getResources().getString(ResUtil.getStringId(this.mContext, resName)));
        if (this.mContext != null && !this.mContext.isFinishing()) {
            this.dialog.show();
        }
    }

    /**
     * Safe to call when nothing is showing: a null or already-hidden dialog is skipped.
     */
    public void dismissLoading() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }

    /**
     * These three keys are written through this activity's SpHelperUtil instance, while session_id
     * is written through the application's instance.
     */
    public void saveLoginData(String uid, String user_token, String user_name) {
        SpHelperUtil.getInstance(this).put("uid", uid);
        SpHelperUtil.getInstance(this).put("token", user_token);
        SpHelperUtil.getInstance(this).put("username", user_name);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without data nothing is routed and only super runs. A Google cancel that returns no
        // intent is therefore silent.
        if (data != null) {
            switch (requestCode) {
                // default is listed first, but Java still matches case RC_SIGN_IN before falling
                // back. Request code 9001 goes to Google handling, and any other code goes to
                // Facebook.
                default:
                    FacebookLogin.getInstance().getCallbackManager().onActivityResult(requestCode, resultCode, data);
                    break;
                case RC_SIGN_IN:
                    LogUtil.i("google login success");
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    handleSignInResult(task);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed and treated as a cancel, so the activity is never closed
            // without onLoginCancel.
            case KeyEvent.KEYCODE_BACK:
                activityFinish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void activityFinish() {
        // The listener hears the cancel before the activity finishes.
        XPlay.getInstance().getListener().onLoginCancel();
        finish();
    }

    private void dismissDialog() {
        if (this.userAgreementDialog != null && this.userAgreementDialog.isShowing()) {
            this.userAgreementDialog.dismiss();
        }
    }

    private void showDialog() {
        try {
            // Only shows the dialog when one was built and is not already up. Any exception from
            // show is printed and dropped, so onCreate continues.
            if (this.userAgreementDialog != null && !this.userAgreementDialog.isShowing()) {
                this.userAgreementDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveUserInfo(User user, String password) {

    }

}
