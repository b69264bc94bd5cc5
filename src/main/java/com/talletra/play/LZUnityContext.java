/*
 * Unity activity that hosts the game and bridges it to LZSDK. onCreate sets up notch display and
 * the safe area size, then registers an LZSDKListener and starts LZSDK. Calls from the game such
 * as login, pay or logout are posted through LZSDK.runOnMainThread to the User singleton. Android
 * lifecycle events are handed to LZSDK, mostly before the base activity sees them. Role data given
 * through SdkSubmitExtendData is kept in userData and reused for the EnterGame, LevelUp,
 * GuideFinish and CreateAccount reports and for the pay payload. Many other game-facing queries
 * return fixed strings.
 */
package com.talletra.play;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talletra.base.LZSDK;
import com.talletra.base.Logger;
import com.talletra.base.User;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.teamtop3.Defenders.DeviceHelper;
import com.teamtop3.Defenders.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;
import com.zero.base.PayBeans;
import com.zero.base.UserData;
import com.zero.util.Helper;

import org.json.JSONObject;

public class LZUnityContext extends UnityPlayerActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    //unity call back
    public static final String CALLBACK_GAMEOBJECT_NAME = "SDK_CALLBACK";
    /**
     * sendCallback calls this method on the GameObject named by CALLBACK_GAMEOBJECT_NAME.
     */
    public static final String CALLBACK_GAMEOBJECT_FUNC = "SDKCallMessage";
    static final String TAG = "com.u3d.plugins";


    private NotchScreenManager notchScreenManager;

    /**
     * Notch-based safe area size; it stays (0,0) when the device reports no notch and until the
     * notch callback runs.
     */
    Point AreaSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        notchScreenManager = NotchScreenManager.getInstance();

        RequestPermission();

        // Created before getNotchInfo because that call's callback writes into this point.
        AreaSize = new Point();

        notchScreenManager.setDisplayInNotch(this);

        notchScreenManager.getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                // Each notch rect overwrites the point, so the last rect in the list wins; the
                // width is doubled, so an 80x40 rect gives x=160, y=40.
                if (notchScreenInfo.hasNotch) {
                    for (Rect rect : notchScreenInfo.notchRects) {
                        AreaSize.x = rect.width() * 2;
                        AreaSize.y = rect.height();
                    }
                }
                Log.e("Unity", "GetAreaSize:" + GetSafeAreaSize());
            }
        });
        // The static context is set before initSDK, which hands this activity to LZSDK.
        context = this;

        initSDK();
    }
    /**
     * Holds the most recently created instance of this activity; assigned in onCreate.
     */
    static private Context context;

    /**
     * Returns Point's toString text rather than numbers, so callers get a string such as
     * "Point(160, 40)" to parse.
     */
    public String GetSafeAreaSize() {
        return AreaSize.toString();
    }

    private void RequestPermission() {

        // Only logs when READ_EXTERNAL_STORAGE is not granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.e("Unity", "RequestPermission");
        }
    }

    //初始化sdk
    public void initSDK() {
        // The listener is set before init so that callbacks raised during init have a receiver;
        // Init() repeats this, replacing the listener and running init again.
        LZSDK.getInstance().setSDKListener(new LZSDKListener(this));
        LZSDK.getInstance().init(this);
        Logger.setLogMode(true);
    }

    //发unity消息
    public void sendCallback(String eventName, String msg) {
        // A null message becomes empty, so ("login", null) sends "login~" to Unity.
        if (msg == null) msg = "";
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, CALLBACK_GAMEOBJECT_FUNC, eventName + "~" + msg);
    }

    public void login(final String loginMode) {
        // Posted through runOnMainThread, so this returns before User.login runs; loginMode is
        // final so the Runnable can capture it, as in the other posted calls below.
        LZSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(loginMode);
            }
        });
    }

    public void switchLogin() {
        LZSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().switchLogin();
            }
        });
    }

    public void showAccountCenter() {
        LZSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().showAccountCenter();
            }
        });
    }

    public void submitExtraData(final String type, final String data) {
        LZSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().submitExtraData(type, data);
            }
        });
    }

    public void logout() {
        LZSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().logout();
            }
        });
    }

    public void exit() {
        LZSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().exit();
            }
        });
    }

    public void pay(final String data) {
        LZSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().pay(data);
            }
        });
    }

    public void loading_end() {
        LZSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().loadingEnd();
            }
        });
    }

    public void commonCall(final String key, final String value) {
        LZSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().commonCall(key, value);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // LZSDK sees the result before the base activity; only configuration changes and
        // permission results go to the base class first.
        LZSDK.getInstance().onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        LZSDK.getInstance().onStart();
        super.onStart();
    }

    @Override
    public void onPause() {
        LZSDK.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        LZSDK.getInstance().onResume();
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        LZSDK.getInstance().onNewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onStop() {
        LZSDK.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LZSDK.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        LZSDK.getInstance().onRestart();
        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Here the base class handles the change before LZSDK, the reverse of most lifecycle
        // forwards above.
        super.onConfigurationChanged(newConfig);
        LZSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LZSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Role data last given by SdkSubmitExtendData; null until then, and SubmitDataForJosn plus the
     * EnterGame, LevelUp, GuideFinish and CreateAccount reports return early while it is null.
     */
    UserData userData;

    /**
     * Only the roleCTime field is read, e.g. {"roleCTime":120} sets the role create time to 120;
     * malformed JSON or a value that cannot be read as an int is caught and logged, leaving
     * userData unchanged.
     */
    public void SubmitDataForJosn(String data)
    {
        if (userData == null)
        {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("roleCTime"))
            {
                userData.setRoleCreateTime(json.getInt("roleCTime"));
            }
        }
        catch (Exception err)
        {
            Logger.e("SubmitDataForJosn",err.toString());
        }
    }

    @Override
    public void SdkSubmitExtendData(UserData data) {
        // Stores the reference itself, so later changes made through it show up in the reports.
        userData = data;
    }

    public void LoginSuccess() //提交LoginSuccess
    {
        if (userData == null)
        {
            return;
        }
        // Reported under type EnterGame with userData.toString() as the data.
        submitExtraData("EnterGame",userData.toString());
    }

    public String GetGameSecret() {
        return LZSDK.getInstance().getGameSecret();
    }

    public void SDKCall(String key, String data) {
        Log.d("Unity", "SDKCall: " + key + " data = " + data);
        key.equalsIgnoreCase("");
    }


    /**
     * Keys are matched ignoring case, but data is compared exactly; an unknown key returns "".
     */
    public String SDKCallWithRet(String key, String data) {
        Log.d("Unity", "SDKCallWithRet: " + key + " data = " + data);
        if (key.equalsIgnoreCase("metadata")) {
            // The adjust.Debug value is inverted: metadata "1" returns "0", any other value
            // returns "1".
            if (data.equals("adjust.Debug")) {
                String deBug = Helper.getMeteDataByKey(this, data);
                if (deBug.equals("1")) {
                    return "0";
                } else {
                    return "1";
                }
            } else {
                // Any other metadata key returns the looked-up value as is.
                return Helper.getMeteDataByKey(this, data);
            }
        } else if (key.equalsIgnoreCase("solist")) {
            return DeviceHelper.getCurrentLoadedSo();
        } else if (key.equalsIgnoreCase("hbdw_unit")) {
            return "USD";
        } else if (key.equalsIgnoreCase("HOT_DLL_NAME")) {
            return "HotFix_Project.dll.bytes";
        } else if (key.equalsIgnoreCase("HOT_JSON_NAME")) {
            return "ILRunTimeList.json.bytes";
        } else {
            return "";
        }
    }

    public String GuideEvent(String key) {
        Logger.d("GuideEvent", key);
        return "";
    }

    public String GetLVL() {
        return "";
    }

    public String GetGameLogoName() {
        // Logo, background, splash and channel names come from the config held by LZSDK, which
        // UserHandler sets to a GameConfig.
        return LZSDK.getInstance().getConfig().getLogoName();
    }

    public String GetGameBgName() {
        return LZSDK.getInstance().getConfig().getBgName();
    }

    public String GetGameSplashName() {
        return LZSDK.getInstance().getConfig().getSplashName();
    }

    public String GetLogoIconRaw() {
        return "";
    }

    public String GetSplashImageRaw() {
        return "";
    }

    public String GetSplashImageSecondRaw() {
        return "";
    }

    @Override
    public String GetSdkChannel() {
        return LZSDK.getInstance().getConfig().getChannel();
    }

    /**
     * These flags are returned as the strings "true" or "false", not as booleans.
     */
    public String IsShowPrivacyPolicy() {
        return "true";
    }

    public String IsShowShare() {
        return "false";
    }

    public String IsShowForum() {
        return "false";
    }

    public void ShareToQQ(String url)
    {

    }

    public void ShareImageToQQ(String url)
    {

    }
    public void ShareToQzone(String url)
    {

    }

    @Override
    public void _RoleUpgrade(String remoteParams) {
        if (userData == null)
        {
            return;
        }
        submitExtraData("LevelUp",userData.toString());
    }

    @Override
    public void _GuideFinish() {
        if (userData == null)
        {
            return;
        }
        submitExtraData("GuideFinish",userData.toString());
    }

    @Override
    public void Init() {
        // Runs initSDK again, registering a new LZSDKListener and calling LZSDK init a second
        // time.
        initSDK();
    }

    @Override
    public String isChannelNone() {
        return "false";
    }

    @Override
    public String isAppstore() {
        // Unlike the other flag queries, this returns null rather than a string.
        return null;
    }

    @Override
    public void sdkLogin() {
        // Starts login with the mode "default", posted to the main thread by login().
        login("default");
    }

    @Override
    public void sdkExit() {
        exit();
    }

    @Override
    public void _createRole(String remoteParams) {
            if (userData == null)
            {
                return;
            }
            submitExtraData("CreateAccount",userData.toString());
    }

    /**
     * Builds the pay payload only from the stored role data, eight fields from roleId to
     * currentDiamond, and passes its JSON text to pay(); if building it throws, the error is
     * logged and no payment is started.
     */
    @Override
    public void _charge(PayBeans beans) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("roleId", userData.getRoleId());
            obj.put("roleName", userData.getRoleName());
            obj.put("roleLevel", userData.getRoleLevel());
            obj.put("serverId", userData.getServerId());
            obj.put("serverName", userData.getServerName());
            obj.put("vipLevel", userData.getVipLevel());
            obj.put("currentGold", userData.getCurrentGold());
            obj.put("currentDiamond", userData.getCurrentDiamond());
            pay(obj.toString());
        }
        catch (Exception err)
        {
            Logger.e("PayBeans tostring failed:  "+err.toString());
        }
    }

    @Override
    public void _FirstLoadingEnd() {
        // The first loading end is reported through loading_end(), posted to the main thread.
        loading_end();
    }

    @Override
    public void SwitchAccount() {
        // Both SwitchAccount and _sdkLogout perform a full logout() rather than switchLogin().
        logout();
    }

    @Override
    public void _sdkLogout() {
        logout();
    }

    @Override
    public void InitInUnity() {

    }

    @Override
    public boolean _UseSdk() {
        return true;
    }

    @Override
    public void _PurchaseSuccess(int chargeCount) {

    }

    @Override
    public String getBackGroundServer() {
        // Server addresses are read from the config held by LZSDK, as the three getters below also
        // do.
        return LZSDK.getInstance().getConfig().getBackGroundServer();
    }

    @Override
    public String getUpdateServer() {
        return LZSDK.getInstance().getConfig().getUpdateServer();
    }

    @Override
    public String getAccountServer() {
        return LZSDK.getInstance().getConfig().getAccountServer();
    }

    @Override
    public String getUserActionServer() {
        return LZSDK.getInstance().getConfig().getUserActionServer();
    }

    @Override
    public boolean UseFeiliuSdk() {
        return false;
    }

    @Override
    public void _popCommunityView() {
    }

    @Override
    public void _showFacebook() {
    }

    @Override
    public boolean _showContactWay() {
        return false;
    }

    @Override
    public void _getFacebookFriends() {
    }

    @Override
    public void _facebookFriendsInvite() {
    }

    @Override
    public void _shareToFacebook(String shareClass,String postImage,String shareTitle,String shareContent){
    }

    @Override
    public boolean _isCPLogin() {
        return false;
    }
    @Override
    public void _reConnection() {

    }
}
