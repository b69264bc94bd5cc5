/*
 * Builds the SDK's account dialogs: registration followed by an automatic login, a first-login
 * choice between account and guest login, password change, email binding, and a loading spinner
 * shown while requests run. Each builder keeps the Context it was given and wires up its views in
 * create(). Input is checked locally before a loading dialog is shown and a request is posted.
 * Replies come back through the IHttpCallBack onSuccess/onFailed methods, chosen by a request-path
 * tag. Successful logins are reported to XPlay's listener, stored in SDKConfig and SpHelperUtil,
 * and handed to the caller through the DialogInterface.OnClickListener passed to setListener.
 */
package com.tt.hwsdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tt.hwsdk.GBGA;
import com.tt.hwsdk.SDKConfig;
import com.tt.hwsdk.XPlay;
import com.tt.hwsdk.adjust.AdjustTool;
import com.tt.hwsdk.bean.BaseBean;
import com.tt.hwsdk.bean.CommonBean;
import com.tt.hwsdk.bean.LoginBean;
import com.tt.hwsdk.bean.User;
import com.tt.hwsdk.db.DataHelper;
import com.tt.hwsdk.http.HttpUtils;
import com.tt.hwsdk.http.IHttpCallBack;
import com.tt.hwsdk.http.Processor.HttpCallResult;
import com.tt.hwsdk.http.ReqMsgUtil;
import com.tt.hwsdk.http.asyn.IdoInBackground;
import com.tt.hwsdk.http.net.HttpApi;
import com.tt.hwsdk.listener.NetResultListener;
import com.tt.hwsdk.net.GBGANet;
import com.tt.hwsdk.net.URLConstant;
import com.tt.hwsdk.net.UrlManager;
import com.tt.hwsdk.utils.GsonUtil;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResUtil;
import com.tt.hwsdk.utils.ResourceUtil;
import com.tt.hwsdk.utils.ToastUtil;
import com.tt.hwsdk.utils.Utils;
import com.tt.hwsdk.utils.sp.SpHelperUtil;
import com.tt.hwsdk.view.LoginActivity;
import com.tt.hwsdk.view.WebViewActivity;
import com.tt.hwsdk.view.floatView.FloatManager;
import com.tt.hwsdk.widget.RegDialog;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plain Dialog subclass. Its nested builders create RegDialog or plain Dialog instances rather
 * than BaseDialog, and the static startAnimation helper drives the spinner used by LoadingBuilder.
 */
public class BaseDialog extends Dialog {


  /**
   * Uses the platform's default dialog theme; the two-argument constructor takes an explicit style
   * resource id instead.
   */
  public BaseDialog(Context context) {
    super(context);
  }

  public BaseDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  /**
   * 转动的动画
   */
  public static void startAnimation(final View iv) {
    // A null view is ignored, so callers can pass a findViewById result without checking it first.
    if (iv == null) {
      return;
    }
    // Rotates from 0 to 355 degrees about the view's own centre: RELATIVE_TO_SELF with 0.5f on
    // both axes, so a 48 px icon turns about the point (24, 24).
    RotateAnimation mRotateAnimation = new RotateAnimation(
        0,
        355,
        RotateAnimation.RELATIVE_TO_SELF,
        0.5f,
        RotateAnimation.RELATIVE_TO_SELF,
        0.5f);
    // 添加插值器
    LinearInterpolator linearInterpolator = new LinearInterpolator();
    // Linear interpolation keeps the turning speed constant with no easing at either end; 355
    // degrees over 888 ms is about 0.4 degrees per millisecond.
    mRotateAnimation.setInterpolator(linearInterpolator);
    mRotateAnimation.setDuration(888);// 时间
    // INFINITE repeats with RESTART jump back to 0 degrees after each cycle, so onAnimationEnd is
    // not reached while the animation keeps repeating.
    mRotateAnimation.setRepeatCount(Animation.INFINITE); // 设置重复次数
    mRotateAnimation.setStartOffset(0);// 执行前的等待时间
    mRotateAnimation.setRepeatMode(Animation.RESTART);
    mRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        LogUtil.i("onAnimationEnd");
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    // The animation is attached to the view, so it runs while the view is drawn; LoadingBuilder
    // starts it from the dialog's OnShowListener.
    iv.startAnimation(mRotateAnimation);
  }

  /**
   * 设置dialog全屏
   */
  private static void setFullScreen(Dialog d) {
    Window window = d.getWindow();
    window.getDecorView().setPadding(0, 0, 0, 0);
    WindowManager.LayoutParams lp = window.getAttributes();
    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
    window.setAttributes(lp);
    d.getWindow().getDecorView().setBackgroundColor(Color.GREEN);
  }

  /**
   * 账号登录/注册 Builder
   */

  public static class RegBuilder implements IHttpCallBack {

    /**
     * Used both as a Context and cast to Activity for startActivity and isFinishing, so it must be
     * an Activity.
     */
    private Context context;
    /**
     * After a successful auto-login, this listener and dialogListener2 are both called with the
     * dialog and BUTTON_NEGATIVE, in that order.
     */
    private DialogInterface.OnClickListener dialogListener;
    private Dialog dialog;
    private ImageView chitu_iv_agree;
    private EditText chitu_et_username;
    private EditText chitu_et_pwd;
    private EditText chitu_et_confirm_pwd;
    private ImageView chitu_iv_pwd_show;
    private ImageView chitu_iv_confirm_pwd_show;
    /**
     * Agreement starts out accepted. The chitu_ll_agree row flips it together with the tick image,
     * and the OK button refuses to submit while it is false.
     */
    private boolean agreed = true;
    /**
     * Filled from the form when OK is pressed and kept, so the background request and loginSuccess
     * use the same values.
     */
    private String username;
    private String password;
    private HttpUtils httpUtils;
    private HttpApi httpApi;
    private DialogInterface.OnClickListener dialogListener2;
    /**
     * Replaced on each showLoading call; dismissLoading only closes the most recent instance.
     */
    private Dialog loadingDialog;

    public RegBuilder(Context context) {
      this.context = context;
    }

    public Dialog getDialog() {
      return dialog;
    }

    public RegBuilder setListener(DialogInterface.OnClickListener dialogListener,
        DialogInterface.OnClickListener dialogListener2) {
      this.dialogListener = dialogListener;
      this.dialogListener2 = dialogListener2;
      return this;
    }

    /**
     * Must run before getDialog returns anything but null. It also creates the HttpUtils and
     * HttpApi instances that the OK handler relies on.
     */
    public Dialog create() {
      httpUtils = HttpUtils.getInstance();
      httpApi = new HttpApi();
      // instantiate the dialog with the custom Theme
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // The dialog is a RegDialog styled with chitu_custom_Dialog, and the content view is
      // inflated without a parent.
      dialog = new RegDialog(context,
          ResourceUtil.getStyleId(context, "chitu_custom_Dialog"));
      // The back key may cancel the dialog, but touches outside it are ignored.
      dialog.setCancelable(true);
      View layout = inflater.inflate(
          ResourceUtil.getLayoutId(context, "chitu_dialog_reg"), null);
      dialog.setContentView(layout);
      dialog.setCanceledOnTouchOutside(false);

      layout.findViewById(ResourceUtil.getId(context, "chitu_iv_back"))
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          });

      // Both agreement links open WebViewActivity with a url extra and a name extra taken from a
      // string resource.
      layout.findViewById(ResourceUtil.getId(context, "chitu_tv_privacy1"))
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(context,
                  WebViewActivity.class);
              intent.putExtra("url",
                  UrlManager.USER_AGREEMENT);
              intent.putExtra("name",
                  ResourceUtil.getString(context,
                      "chitu_str_user_agreement"));
              ((Activity) context).startActivity(intent);
            }
          });
      layout.findViewById(ResourceUtil.getId(context, "chitu_tv_privacy2"))
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(context,
                  WebViewActivity.class);
              intent.putExtra("url",
                  UrlManager.USER_AGREEMENT);
              intent.putExtra("name",
                  ResourceUtil.getString(context,
                      "chitu_str_privacy_agreement"));
              ((Activity) context).startActivity(intent);
            }
          });

      chitu_iv_agree = (ImageView) layout
          .findViewById(ResourceUtil.getId(context, "chitu_iv_agree"));
      layout.findViewById(ResourceUtil.getId(context, "chitu_ll_agree"))
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The image is updated from the old value before agreed is flipped, so the tick is
              // visible exactly when agreed becomes true.
              if (agreed) {
                chitu_iv_agree.setVisibility(View.GONE);
              } else {
                chitu_iv_agree.setVisibility(View.VISIBLE);
                chitu_iv_agree.setImageResource(ResourceUtil
                    .getDrawableId(context,
                        "chitu_img_tick"));
              }

              agreed = !agreed;
            }
          });

      chitu_et_username = (EditText) layout
          .findViewById(ResourceUtil.getId(context, "chitu_et_username"));
      chitu_et_pwd = (EditText) layout
          .findViewById(ResourceUtil.getId(context, "chitu_et_pwd"));
      chitu_et_confirm_pwd = (EditText) layout.findViewById(
          ResourceUtil.getId(context, "chitu_et_confirm_pwd"));
      chitu_iv_pwd_show = (ImageView) layout
          .findViewById(ResourceUtil.getId(context, "chitu_iv_pwd_show"));
      chitu_iv_confirm_pwd_show = (ImageView) layout.findViewById(
          ResourceUtil.getId(context, "chitu_iv_confirm_pwd_show"));

      // 账号输入框使用邮箱输入类型
      chitu_et_username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

      chitu_iv_pwd_show.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // 145 is TYPE_CLASS_TEXT (1) | TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (144). A shown
          // password is masked again as 1|128 = 129; any other input type, including the initial
          // one, is switched to visible.
          if (chitu_et_pwd.getInputType() == 145) {
            chitu_iv_pwd_show.setImageResource(
                ResourceUtil.getDrawableId(context, "chitu_img_show"));
            chitu_et_pwd.setInputType(
                InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
          } else {
            chitu_iv_pwd_show.setImageResource(ResourceUtil
                .getDrawableId(context, "chitu_img_noshow"));
            chitu_et_pwd.setInputType(
                InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
          }

        }
      });
      // Same show/hide toggle for the confirmation field. It is keyed on its own input type, so
      // the two fields switch independently.
      chitu_iv_confirm_pwd_show
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (chitu_et_confirm_pwd.getInputType() == 145) {
                chitu_iv_confirm_pwd_show.setImageResource(
                    ResourceUtil.getDrawableId(context, "chitu_img_show"));
                chitu_et_confirm_pwd.setInputType(
                    InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
              } else {
                chitu_iv_confirm_pwd_show
                    .setImageResource(ResourceUtil.getDrawableId(
                        context, "chitu_img_noshow"));
                chitu_et_confirm_pwd.setInputType(
                    InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
              }
            }
          });

      layout.findViewById(ResourceUtil.getId(context, "chitu_tv_ok"))
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Values are trimmed before the checks, so input made only of spaces counts as
              // empty, and leading or trailing spaces are never sent.
              username = chitu_et_username.getText().toString().trim();
              password = chitu_et_pwd.getText().toString().trim();
              String confirmPwd = chitu_et_confirm_pwd.getText().toString()
                  .trim();
              // Checks run in order and stop at the first failure with a single toast: empty
              // username, empty password, mismatched confirmation, then unchecked agreement.
              if (TextUtils.isEmpty(username)) {
                Utils.toast(context,
                    ResourceUtil.getString(context,
                        "chitu_str_username_is_null"));
                return;
              }
              if (TextUtils.isEmpty(password)) {
                Utils.toast(context,
                    ResourceUtil.getString(context,
                        "chitu_str_password_is_null"));
                return;
              }
              // Case-sensitive comparison after trimming: "abc " and "abc" match, but "Abc" and
              // "abc" do not.
              if (!password.equals(confirmPwd)) {
                Utils.toast(context,
                    ResourceUtil.getString(context,
                        "chitu_str_password_inconformity"));
                return;
              }
              if (!agreed) {
                Utils.toast(context,
                    ResourceUtil.getString(context,
                        "chitu_str_agree_privacy"));
                return;
              }
              // Shown before the post; onSuccess and onFailed both close it.
              showLoading("chitu_str_reging");

              httpUtils.post(new IdoInBackground() {
                @Override
                public HttpCallResult HttpCallResult(String res_id) {
                  HttpCallResult result = httpApi
                      .register(username, password);

                  BaseBean baseBean;
                  // A non-200 state, or a body that Gson cannot turn into a BaseBean, becomes a
                  // BaseBean with status -1. That skips the login step and returns the register
                  // result unchanged.
                  if (result.getState() == HttpURLConnection.HTTP_OK) {
                    try {
                      baseBean = GsonUtil.getInstance()
                              .toModel(result.getResult(), BaseBean.class);

                    } catch (Exception e) {
                      //不是合法的json格式
                      baseBean = new BaseBean();
                      baseBean.setStatus(-1);
                    }

                  } else {
                    baseBean = new BaseBean();
                    baseBean.setStatus(-1);
                  }
                  LogUtil.i("baseBean:" + baseBean);

                  // Status 0 means registration succeeded. result is then replaced by the login
                  // response, so the callbacks receive the login outcome rather than the
                  // registration one.
                  if (baseBean != null && baseBean.getStatus() == 0) {
                    //注册成功 走自动登录流程
                    AdjustTool.reg();
                    result = httpApi
                        .login(username, password);
                  }

                  return result;
                }
              }, RegBuilder.this, LoginBean.class);
            }
          });

      return dialog;

    }

    @Override
    public <T> void onSuccess(String tag, T response) {
      // /register only shows the server message, while /login goes through LoginResult; the
      // loading dialog is dismissed whatever the tag.
      switch (tag) {
        case "/register":
          LogUtil.i(" REGISTER onSuccess");
          try {
            // The cast sits inside the try, so a response of another type prints a stack trace
            // instead of crashing.
            BaseBean baseBean = (BaseBean) response;
            ToastUtil.showToast(context, baseBean.getMsg());
          } catch (Exception e) {
            e.printStackTrace();
          }

          break;
        case "/login":
          LogUtil.i(" LOGIN onSuccess");
          LoginResult(response);
          break;
      }
      dismissLoading();
    }

    @Override
    public <T> void onFailed(String tag, T error) {
      switch (tag) {
        case "/register":
          LogUtil.i(" REGISTER onFailed");
          break;
        case "/login":
          LogUtil.i(" LOGIN onFailed");
          // For /login the error is cast to a String message. An empty message suppresses the
          // toast, but onLoginFailed is still reported.
          String str = (String) error;
          if (!TextUtils.isEmpty(str)) {
            ToastUtil.showToast(context, str);
          }
          XPlay.getInstance().getListener().onLoginFailed();

          break;
      }
      dismissLoading();
    }

    /**
     * Status 0 in a LoginBean means success. Any other status, or a response that is not a
     * LoginBean, is reported through onLoginFailed.
     */
    private void LoginResult(Object response) {
      if (response instanceof LoginBean) {
        LoginBean loginBean = (LoginBean) response;
        if (loginBean.getStatus() == 0) {
          loginSuccess(loginBean);
        } else {
          XPlay.getInstance().getListener().onLoginFailed();
          Utils.toast(context, loginBean.getMsg());
        }
      } else {
        XPlay.getInstance().getListener().onLoginFailed();
      }
    }

    private void loginSuccess(LoginBean loginBean) {
      try {
        LogUtil.i(" login success");
        // onLoginSuccess fires before the session, login type and credentials are stored. If any
        // later step throws, the catch also reports onLoginFailed.
        LoginBean.UserBean userBean = loginBean.getUser();
        User user = new User();
        user.setToken(userBean.getToken());
        user.setUid(userBean.getUid());
        XPlay.getInstance().getListener().onLoginSuccess(user);

        SDKConfig.setUser(user);
        // session_id comes from the login reply, and last_login_type is set to "account" here
        // versus "guest" in FirstLoginBuilder.
        SpHelperUtil.getInstance(context).put("session_id", loginBean.getSession_id());
        SpHelperUtil.getInstance(GBGA.getInstance().getApplication())
            .put("last_login_type", "account");
        GBGA.getInstance().showFloatView();
        saveLoginData(userBean.getUid(), userBean.getToken(), userBean.getUsername());
        // Saves the trimmed username and password typed into the form, not values returned by the
        // server.
        Utils.saveData(context, username, password);
        dialogListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        dialogListener2.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
      } catch (Exception e) {
        XPlay.getInstance().getListener().onLoginFailed();
      }

    }

    /**
     * Writes uid, token and username as three separate keys; FirstLoginBuilder writes the same
     * three keys.
     */
    public void saveLoginData(String uid, String token, String username) {
      SpHelperUtil.getInstance(context).put("uid", uid);
      SpHelperUtil.getInstance(context).put("token", token);
      SpHelperUtil.getInstance(context).put("username", username);
    }

    /**
     * The dialog is built first, but it is shown only while the Activity is not finishing, which
     * avoids attaching a window to an Activity that is going away.
     */
    public void showLoading(String key) {
      loadingDialog = BaseDialogUtils.LoadingDialog(context,
          context.getResources().getString(
              ResUtil.getStringId(context, key)));
      if (context != null && !((Activity) context).isFinishing()) {
        loadingDialog.show();
      }
    }

    /**
     * Does nothing when no loading dialog was created or it is already hidden, so repeated calls
     * are harmless.
     */
    public void dismissLoading() {
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    }
  }

  /**
   * 游客登录
   */

  public static class FirstLoginBuilder implements IHttpCallBack {

    /**
     * Account login opens LoginActivity; guest login calls the guest endpoint directly through
     * GBGANet.
     */
    private Context context;
    private DialogInterface.OnClickListener dialogListener;
    private Dialog dialog;
    private String username;
    private String password;
    private HttpUtils httpUtils;
    private HttpApi httpApi;
    private Dialog loadingDialog;

    public FirstLoginBuilder(Context context) {
      this.context = context;
    }

    public Dialog getDialog() {
      return dialog;
    }

    public FirstLoginBuilder setListener(DialogInterface.OnClickListener dialogListener) {
      this.dialogListener = dialogListener;
      return this;
    }

    public Dialog create() {
      httpUtils = HttpUtils.getInstance();
      httpApi = new HttpApi();
      // instantiate the dialog with the custom Theme
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      dialog = new RegDialog(context,
          ResourceUtil.getStyleId(context, "chitu_custom_Dialog"));
      // Neither the back key nor an outside touch closes this dialog, so the user has to pick one
      // of the two login paths.
      dialog.setCancelable(false);
      View layout = inflater.inflate(
          ResourceUtil.getLayoutId(context, "chitu_dialog_first_login"),
          null);
      dialog.setContentView(layout);
      dialog.setCanceledOnTouchOutside(false);

      layout.findViewById(ResourceUtil.getId(context, "chitu_tv_login"))
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Passes the same dialogListener on to LoginActivity.
              LoginActivity
                  .startLoginActivity((Activity) context, dialogListener);
            }
          });
      layout.findViewById(ResourceUtil.getId(context, "chitu_tv_guest"))
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The body is a JSON string with json set to "1" and game_id read from the
              // application meta-data. If reading game_id throws, the body goes out with only the
              // json field.
              JSONObject json = new JSONObject();
              try {
                json.put("json", "1");
                json.put("game_id", "" + GBGA.getInstance().getMetaData().getInt("game_id"));
              } catch (Exception e) {
                e.printStackTrace();
              }
              // The map passed to postRequest is empty; every parameter travels in the JSON body.
              HashMap<String, Object> map = new HashMap<>();
              showLoading("chitu_str_logining");
              GBGANet.getInstance().postRequest(context, map, UrlManager.GUESTLOGIN, json.toString(), new NetResultListener() {
                @Override
                public void getResult(String str) {
                  // A null or empty reply is treated as a network error: a toast is shown and
                  // onLoginFailed is called.
                  if (!TextUtils.isEmpty(str)) {
                    try {
                      JSONObject jb = new JSONObject(str);
                      // Success here is status 1, unlike the LoginBean paths where success is 0. A
                      // missing status reads as 0 through optInt, so it counts as a failure.
                      if (jb.optInt("status") == 1) {
                        String userJson = jb.optString("user");
                        String sessionId = jb.optString("session_id");
                        // optString returns the user value as text, which is then parsed again. A
                        // missing user gives "", and new JSONObject("") throws JSONException,
                        // which ends in onLoginFailed.
                        JSONObject jUser = new JSONObject(userJson);
                        String uid = jUser.optString("uid");
                        String token = jUser.optString("token");
                        String name = jUser.optString("username");
                        String email = jUser.optString("email");
                        String openid = jUser.optString("openid");

                        try {

                          User user = new User();
                          user.setToken(token);
                          user.setUid(uid);
                          // Guests keep their openid in guest_info; ChangePwdBuilder later uses it
                          // to tell guests apart from account users.
                          user.setGuest_info(openid);
                          XPlay.getInstance().getListener().onLoginSuccess(user);
                          LogUtil.i("username:" + email);
                          SDKConfig.setUser(user);
                          SpHelperUtil.getInstance(context)
                              .put("session_id", sessionId);
                          //保存用户昵称
                          SpHelperUtil.getInstance(context)
                              .put("new_username", name);
                          SpHelperUtil
                              .getInstance(GBGA.getInstance().getApplication())
                              .put("email", email);
                          // Marks this session as a guest login, in contrast to "account" written
                          // by RegBuilder.
                          SpHelperUtil.getInstance(GBGA.getInstance().getApplication())
                              .put("last_login_type", "guest");
                          saveLoginData(uid, token, name);
                          GBGA.getInstance().showFloatView();
                          AdjustTool.login();
                          // Called last, after the user, session and login data have been stored.
                          dialogListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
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
                    ToastUtil.showToast(
                            context, ResourceUtil.getString(context, "chitu_str_network_error"));
                    XPlay.getInstance().getListener().onLoginFailed();
                  }
                  // Reached on every handled path of the callback, so the loading dialog closes
                  // whether the guest login worked or not.
                  dismissLoading();
                }
              });
            }
          });
      return dialog;
    }

    public void saveLoginData(String uid, String token, String username) {
      SpHelperUtil.getInstance(context).put("uid", uid);
      SpHelperUtil.getInstance(context).put("token", token);
      SpHelperUtil.getInstance(context).put("username", username);
    }

    /**
     * /login results go through LoginResult, which also closes the loading dialog.
     */
    @Override
    public <T> void onSuccess(String tag, T response) {
      switch (tag) {

        case "/login":
          LoginResult(response);
          break;
        case "/register":
          try {
            BaseBean baseBean = (BaseBean) response;
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
      }

    }

    @Override
    public <T> void onFailed(String tag, T error) {
      switch (tag) {
        case "/login":
          // For /login the error is cast to a String message; an empty message shows no toast, but
          // onLoginFailed is still reported.
          String str = (String) error;
          if (!TextUtils.isEmpty(str)) {
            ToastUtil.showToast(context, str);
          }
          XPlay.getInstance().getListener().onLoginFailed();
          break;
        case "/register":

          break;
      }

    }

    /**
     * Same status-0 rule as RegBuilder.LoginResult, but this version also closes the loading
     * dialog itself.
     */
    private void LoginResult(Object response) {
      if (response instanceof LoginBean) {
        LoginBean loginBean = (LoginBean) response;
        if (loginBean.getStatus() == 0) {
          loginSuccess(loginBean);
        } else {
          XPlay.getInstance().getListener().onLoginFailed();
          Utils.toast(context, loginBean.getMsg());
        }
      } else {
        XPlay.getInstance().getListener().onLoginFailed();
      }
      dismissLoading();
    }

    /**
     * Reports the user, then calls dialogListener with BUTTON_NEGATIVE; any exception along the
     * way is turned into onLoginFailed.
     */
    private void loginSuccess(LoginBean loginBean) {
      try {
        LoginBean.UserBean userBean = loginBean.getUser();
        User user = new User();
        user.setToken(userBean.getToken());
        user.setUid(userBean.getUid());
        XPlay.getInstance().getListener().onLoginSuccess(user);

        Utils.saveData(context, username, password);
        dialogListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
      } catch (Exception e) {
        XPlay.getInstance().getListener().onLoginFailed();
      }

    }


    public void showLoading(String key) {
      loadingDialog = BaseDialogUtils.LoadingDialog(context,
          context.getResources().getString(
              ResUtil.getStringId(context, key)));
      if (context != null && !((Activity) context).isFinishing()) {
        loadingDialog.show();
      }
    }

    public void dismissLoading() {
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    }
  }

  /**
   * 修改密码
   */

  public static class ChangePwdBuilder implements IHttpCallBack {

    /**
     * Changes the password of the user held in SDKConfig. Guests, recognised by a non-empty
     * guest_info, set a new password without entering the old one.
     */
    private Context context;
    private DialogInterface.OnClickListener dialogListener;
    private Dialog dialog;
    private EditText chitu_et_oldpwd;
    private EditText chitu_et_pwd;
    private EditText chitu_et_confirm_pwd;
    private ImageView chitu_iv_oldpwd_show;
    private ImageView chitu_iv_pwd_show;
    private ImageView chitu_iv_confirm_pwd_show;
    private String oldpwd;
    private String password;

    private HttpUtils httpUtils;
    private HttpApi httpApi;

    /**
     * Captured once in create() and used by each later submit, while onSuccess reads guest_info
     * from SDKConfig again.
     */
    private String openid;

    public ChangePwdBuilder(Context context) {
      this.context = context;
    }

    public Dialog getDialog() {
      return dialog;
    }

    public ChangePwdBuilder setListener(DialogInterface.OnClickListener dialogListener) {
      this.dialogListener = dialogListener;
      return this;
    }

    private Dialog loadingDialog;

    public Dialog create() {
      httpUtils = HttpUtils.getInstance();
      httpApi = new HttpApi();
      // instantiate the dialog with the custom Theme
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      dialog = new RegDialog(context,
          ResourceUtil.getStyleId(context, "chitu_custom_Dialog"));
      dialog.setCancelable(true);
      View layout = inflater.inflate(
          ResourceUtil.getLayoutId(context, "chitu_dialog_change_pwd"),
          null);
      dialog.setContentView(layout);
      dialog.setCanceledOnTouchOutside(false);

      layout.findViewById(ResourceUtil.getId(context, "chitu_iv_back"))
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          });

      LinearLayout ll_oldpwd = (LinearLayout) layout
          .findViewById(ResourceUtil.getId(context, "chitu_ll_oldpwd"));
      // SDKConfig.getUser() has to hold a user when create() runs, because its guest_info is read
      // immediately to show or hide the old-password row.
      openid = SDKConfig.getUser().getGuest_info();
      ///游客 通过openid 判断
      if (TextUtils.isEmpty(openid)) {
        ll_oldpwd.setVisibility(View.VISIBLE);
      } else {
        ll_oldpwd.setVisibility(View.GONE);
      }
      chitu_et_oldpwd = (EditText) layout.findViewById(ResourceUtil.getId(context, "chitu_et_oldpwd"));
      chitu_et_pwd = (EditText) layout.findViewById(ResourceUtil.getId(context, "chitu_et_pwd"));
      chitu_et_confirm_pwd = (EditText) layout.findViewById(ResourceUtil.getId(context, "chitu_et_confirm_pwd"));
      chitu_iv_oldpwd_show = (ImageView) layout.findViewById(ResourceUtil.getId(context, "chitu_iv_oldpwd_show"));
      chitu_iv_pwd_show = (ImageView) layout.findViewById(ResourceUtil.getId(context, "chitu_iv_pwd_show"));
      chitu_iv_confirm_pwd_show = (ImageView) layout.findViewById(ResourceUtil.getId(context, "chitu_iv_confirm_pwd_show"));

      // Same 145 show/hide toggle as in RegBuilder, with one listener per field, so each field's
      // visibility changes on its own.
      chitu_iv_oldpwd_show.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (chitu_et_oldpwd.getInputType() == 145) {
            chitu_iv_oldpwd_show.setImageResource(
                ResourceUtil.getDrawableId(context, "chitu_img_show"));
            chitu_et_oldpwd.setInputType(
                InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
          } else {
            chitu_iv_oldpwd_show.setImageResource(ResourceUtil
                .getDrawableId(context, "chitu_img_noshow"));
            chitu_et_oldpwd.setInputType(
                InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
          }

        }
      });

      chitu_iv_pwd_show.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (chitu_et_pwd.getInputType() == 145) {
            chitu_iv_pwd_show.setImageResource(ResourceUtil.getDrawableId(context, "chitu_img_show"));
            chitu_et_pwd.setInputType(
                InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
          } else {
            chitu_iv_pwd_show.setImageResource(ResourceUtil
                .getDrawableId(context, "chitu_img_noshow"));
            chitu_et_pwd.setInputType(
                InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
          }

        }
      });
      chitu_iv_confirm_pwd_show
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (chitu_et_confirm_pwd.getInputType() == 145) {
                chitu_iv_confirm_pwd_show.setImageResource(
                    ResourceUtil.getDrawableId(context, "chitu_img_show"));
                chitu_et_confirm_pwd.setInputType(
                    InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
              } else {
                chitu_iv_confirm_pwd_show
                    .setImageResource(ResourceUtil.getDrawableId(
                        context, "chitu_img_noshow"));
                chitu_et_confirm_pwd.setInputType(
                    InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
              }
            }
          });

      layout.findViewById(ResourceUtil.getId(context, "chitu_tv_ok"))
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              oldpwd = chitu_et_oldpwd.getText().toString().trim();
              password = chitu_et_pwd.getText().toString().trim();
              String confirmPwd = chitu_et_confirm_pwd.getText().toString()
                  .trim();
              // For guests, any typed old password is discarded and sent as "". Account users must
              // supply one, and an empty one shows the same toast as an empty new password.
              if (!TextUtils.isEmpty(openid)) {
                oldpwd = "";
              } else {
                if (TextUtils.isEmpty(oldpwd)) {
                  Utils.toast(context,
                      ResourceUtil.getString(context,
                          "chitu_str_password_is_null"));
                  return;
                }
              }
              if (TextUtils.isEmpty(password)) {
                Utils.toast(context,
                    ResourceUtil.getString(context,
                        "chitu_str_password_is_null"));
                return;
              }
              // The new password must equal its confirmation exactly after trimming, or the
              // request is not sent.
              if (!password.equals(confirmPwd)) {
                Utils.toast(context,
                    ResourceUtil.getString(context,
                        "chitu_str_password_inconformity"));
                return;
              }
              showLoading("chitu_str_sub_data");
              // Posted to BASE_URL with the body built by ReqMsgUtil.changePwd; the reply is
              // parsed as CommonBean and handled under the tag /user/center/edit_pass.
              HttpUtils.getInstance().post(URLConstant.BASE_URL, ReqMsgUtil.getInstance().changePwd(oldpwd, password), ChangePwdBuilder.this, CommonBean.class);

            }
          });

      return dialog;

    }

    /**
     * @param tag      请求URL
     * @param response 相应结果
     */
    @Override
    public <T> void onSuccess(String tag, T response) {
      switch (tag) {
        case "/user/center/edit_pass":
          CommonBean baseBean = (CommonBean) response;
          if (baseBean != null) {
            // Status 0 is success, and only then is the dialog dismissed, so after a failure the
            // user can correct the input and submit again.
            if (baseBean.getStatus() == 0) {
              // For account users, the last account stored through DataHelper is saved again with
              // the new password.
              if (TextUtils.isEmpty(SDKConfig.getUser().getGuest_info())) {
                DataHelper helper = Utils.getDataHelper(context);
                // When getDataHelper returns null the local save is skipped, but the toast and
                // dismiss still happen.
                if (helper != null) {
                  String account = helper.getLastAccount();
                  Utils.saveData(context, account, password);
                }
              }

              ToastUtil.showToast(context, baseBean.getMsg());
              dialog.dismiss();
            } else {
              // A failure with an empty message shows nothing, leaving the dialog open without
              // feedback beyond the loading dialog closing.
              if (!TextUtils.isEmpty(baseBean.getMsg())) {
                ToastUtil.showToast(context, baseBean.getMsg());
              }
            }
          }
          break;

      }
      // Closed for any tag, including tags the switch does not handle.
      dismissLoading();
    }

    /**
     * @param tag   请求URL
     * @param error 相应结果
     */
    @Override
    public <T> void onFailed(String tag, T error) {

      switch (tag) {

        case "/user/center/edit_pass":
          String str = (String) error;
          if (!TextUtils.isEmpty(str)) {
            ToastUtil.showToast(context, str);
          }
          break;

      }
      dismissLoading();
    }

    public void showLoading(String key) {
      loadingDialog = BaseDialogUtils.LoadingDialog(context,
          context.getResources().getString(ResUtil.getStringId(context, key)));
      if (null != context && !((Activity) context).isFinishing()) {
        loadingDialog.show();
      }
    }

    public void dismissLoading() {
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    }
  }

  /**
   * 绑定邮箱
   */

  public static class BindEmailBuilder implements IHttpCallBack {

    /**
     * Binds an email to the current account with two posts to MAIN_URL: one asks for a
     * verification code, the other submits email and code. Both replies arrive under
     * /user/center/email, so the type field records which request was sent last.
     */
    private Context context;
    private DialogInterface.OnClickListener dialogListener;
    private Dialog dialog;
    private EditText et_username;
    private EditText et_code;
    private TextView chitu_tv_ok;
    private TextView get_code;
    private String username;
    private String password;
    private String email;
    private String code;

    private HttpUtils httpUtils;
    private HttpApi httpApi;

    public BindEmailBuilder(Context context) {
      this.context = context;
    }

    public Dialog getDialog() {
      return dialog;
    }

    public BindEmailBuilder setListener(DialogInterface.OnClickListener dialogListener) {
      this.dialogListener = dialogListener;
      return this;
    }

    private Dialog loadingDialog;

    public Dialog create() {
      httpUtils = HttpUtils.getInstance();
      httpApi = new HttpApi();
      // instantiate the dialog with the custom Theme
      LayoutInflater inflater = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      dialog = new RegDialog(context,
          ResourceUtil.getStyleId(context, "chitu_custom_Dialog"));
      dialog.setCancelable(false);
      View layout = inflater.inflate(
          ResourceUtil.getLayoutId(context, "chitu_dialog_bind_mail"),
          null);
      dialog.setContentView(layout);
      dialog.setCanceledOnTouchOutside(false);

      layout.findViewById(ResourceUtil.getId(context, "chitu_iv_back"))
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          });

      // The email field reuses the chitu_et_username id and is given the email-address input type.
      et_username = (EditText) layout.findViewById(ResourceUtil.getId(context, "chitu_et_username"));
      et_code = (EditText) layout.findViewById(ResourceUtil.getId(context, "chitu_et_code"));
      get_code = (TextView) layout.findViewById(ResourceUtil.getId(context, "chitu_tv_code"));
      chitu_tv_ok = (TextView) layout.findViewById(ResourceUtil.getId(context, "chitu_tv_ok"));
      // 邮箱输入框使用邮箱输入类型
      et_username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

      get_code.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Reading the uid for the log requires SDKConfig to hold a user at the moment the button
          // is pressed.
          LogUtil.i("uid:" + SDKConfig.getUser().getUid());
          email = et_username.getText().toString().trim();
          if (TextUtils.isEmpty(email)) {
            Utils.toast(context, ResourceUtil.getString(context, "chitu_str_email_is_null"));
            return;
          }
          showLoading("chitu_str_geting_code");
          // Set before the post so onSuccess can tell a code reply (1) from a bind reply (2). A
          // second tap before the first reply arrives overwrites it.
          type = 1;
          HttpUtils.getInstance().post(URLConstant.MAIN_URL, ReqMsgUtil.getInstance().getCode(email), BindEmailBuilder.this, BaseBean.class);
        }
      });

      chitu_tv_ok.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          email = et_username.getText().toString().trim();
          code = et_code.getText().toString().trim();

          // Only emptiness is checked here, email first and then code.
          if (TextUtils.isEmpty(email)) {
            Utils.toast(context,
                ResourceUtil.getString(context,
                    "chitu_str_email_is_null"));
            return;
          }
          if (TextUtils.isEmpty(code)) {
            Utils.toast(context, ResourceUtil.getString(context,
                "chitu_str_code_is_null"));
            return;
          }

          showLoading("chitu_str_sub_data");
          type = 2;
          HttpUtils.getInstance().post(URLConstant.MAIN_URL, ReqMsgUtil.getInstance().bindEmail(email, code), BindEmailBuilder.this, BaseBean.class);
        }
      });
      return dialog;

    }

    @Override
    public <T> void onSuccess(String tag, T response) {

      switch (tag) {
        case "/user/center/email":
          try {
            BaseBean baseBean = (BaseBean) response;
            int status = baseBean.getStatus();
            ToastUtil.showToast(context, baseBean.getMsg());
            // Success is status 0. With type 2 the email is stored and the password-change screen
            // is opened through FloatManager before this dialog closes. With type 1 the code
            // button is disabled and the countdown starts a second later.
            if (status == 0 && type == 2) {
              LogUtil.i("绑定成功，并关闭dialog");
              SpHelperUtil.getInstance(context).get("new_username", "");
              SpHelperUtil.getInstance(context).put("email", this.email);
              FloatManager.getInstance(GBGA.getInstance().getContext()).showChangePwd();
              dialog.dismiss();
            } else if (status == 0 && type == 1) {
              LogUtil.i("获取验证码成功");
              get_code.setEnabled(false);
              // handleMessage ignores the message's what value and works only from the time field.
              handlerText.sendEmptyMessageDelayed(1, 1 * 1000);
            } else if (type == 1) {
              LogUtil.i("获取验证码失败");

            } else if (type == 2) {
              LogUtil.i("绑定邮箱失败");
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;

      }
      dismissLoading();
    }

    @Override
    public <T> void onFailed(String tag, T error) {

      switch (tag) {
        case "/login":
          String str = (String) error;
          if (!TextUtils.isEmpty(str)) {
            ToastUtil.showToast(context, str);
          }
          break;
      }
      // The loading dialog closes for every failure, whatever the tag.
      dismissLoading();
    }

    private void LoginResult(Object response) {
      if (response instanceof LoginBean) {
        LoginBean loginBean = (LoginBean) response;
        if (loginBean.getStatus() == 0) {
          loginSuccess(loginBean);
        } else {
          XPlay.getInstance().getListener().onLoginFailed();
          Utils.toast(context, loginBean.getMsg());
        }
      } else {
        XPlay.getInstance().getListener().onLoginFailed();
      }
      dismissLoading();
    }

    private void loginSuccess(LoginBean loginBean) {
      try {
        LoginBean.UserBean userBean = loginBean.getUser();
        User user = new User();
        user.setToken(userBean.getToken());
        user.setUid(userBean.getUid());
        XPlay.getInstance().getListener().onLoginSuccess(user);

        Utils.saveData(context, username, password);
        dialogListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
      } catch (Exception e) {
        XPlay.getInstance().getListener().onLoginFailed();
      }

    }

    /**
     * Seconds left in the code countdown; each tick shows the value with an S suffix and then
     * decrements it.
     */
    private int time = 60;
    /**
     * Which request the next /user/center/email reply belongs to: 1 for sending a code, 2 for
     * binding. Starts at 1.
     */
    private int type = 1;
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates the builder; creating it on the main thread lets handleMessage update get_code.
     */
    private Handler handlerText = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        // With time at 60, the button shows 60S one second after the code reply, then 59S, and so
        // on down to 1S. The next message finds time at 0, restores the label and re-enables the
        // button about 61 seconds after the reply.
        if (time > 0) {
          get_code.setText(time + "S");
          time--;
          handlerText.sendEmptyMessageDelayed(1, 1 * 1000);
        } else {
          try {
            get_code.setText(ResourceUtil.getString(context, "chitu_string_get_code"));
            get_code.setEnabled(true);

            time = 120;
          } catch (Resources.NotFoundException e) {
            e.printStackTrace();
          }
        }
      }
    };

    public void showLoading(String key) {
      loadingDialog = BaseDialogUtils.LoadingDialog(context,
          context.getResources().getString(ResUtil.getStringId(context, key)));
      if (null != context && !((Activity) context).isFinishing()) {
        loadingDialog.show();
      }
    }

    public void dismissLoading() {
      if (loadingDialog != null && loadingDialog.isShowing()) {
        loadingDialog.dismiss();
      }
    }
  }

  /**
   * Loading Builder
   */
  public static class LoadingBuilder {

    /**
     * Set to null when the dialog is dismissed, so create() works only until the first dialog
     * built by this builder has been dismissed.
     */
    private Context mContext;
    private Dialog dialog;
    private String msg;

    public LoadingBuilder(Context context) {
      this.mContext = context;
    }

    public Dialog getDialog() {
      return dialog;
    }

    /**
     * Must be called before create(), which copies msg into tv_msg once.
     */
    public LoadingBuilder setMsg(String msg) {
      this.msg = msg;
      return this;
    }

    public Dialog create() {
      // instantiate the dialog with the custom Theme
      dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "chitu_custom_Dialog"));
      View layout = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(
          mContext, "chitu_dialog_loading"), null);
      dialog.setContentView(layout);
      //点击空白不关闭dialog
      dialog.setCanceledOnTouchOutside(false);
      //点击空白，并点击back键，不关闭dialog，并拦截了back键的返回
      dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          // Only the initial back-key event (repeat count 0) is consumed.
          if (keyCode == KeyEvent.KEYCODE_BACK
              && event.getRepeatCount() == 0) {
            return true;
          }
          return false;
        }
      });
      TextView tvMsg = (TextView) layout.findViewById(ResUtil.getId(mContext, "tv_msg"));
      tvMsg.setText(msg);
      final ImageView circleIv = (ImageView) layout.findViewById(ResUtil.getId(mContext, "iv_circle"));

      // The spinner starts only when the dialog is shown, not when it is created.
      dialog.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
          startAnimation(circleIv);
        }
      });

      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          mContext = null;
        }
      });
      // FLAG_NOT_FOCUSABLE keeps this window from taking input focus, so the window behind keeps
      // the focus while the spinner is visible.
      dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
      return dialog;
    }

  }

  /**
   * Callback that receives a single flag telling whether the dismissal was manual.
   */
  public interface LoginOnDissListener {

    void OnDismissListener(boolean isManualDiss);

  }
}
