package com.teamtop3.Defenders;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.zero.base.PayBeans;
import com.zero.base.UserData;

/**
 * Stand-in for the game's Unity activity: declares the script methods the SDK activity overrides
 * (plain bodies) and passes the login and account-switch callbacks to Unity.
 */
public class UnityPlayerActivity extends Activity {
    /**
     * The Unity game object that receives the callbacks below.
     */
    public static final String UNITY_OBJECT = "SDK_CALLBACK";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Tells Unity that the SDK login finished for this user id.
     */
    public void sdkloginCallBack(String uid) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "sdkloginCallBack", uid == null ? "" : uid);
    }

    /**
     * Tells Unity that the account was logged out or switched.
     */
    public void GameSwitchAccount() {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "GameSwitchAccount", "");
    }

    public void SdkSubmitExtendData(UserData data) {
    }

    public String GetSdkChannel() {
        return "";
    }

    public void _RoleUpgrade(String remoteParams) {
    }

    public void _GuideFinish() {
    }

    public void Init() {
    }

    public String isChannelNone() {
        return "";
    }

    public String isAppstore() {
        return "";
    }

    public void sdkLogin() {
    }

    public void sdkExit() {
    }

    public void _createRole(String remoteParams) {
    }

    public void _charge(PayBeans beans) {
    }

    public void _FirstLoadingEnd() {
    }

    public void SwitchAccount() {
    }

    public void _sdkLogout() {
    }

    public void InitInUnity() {
    }

    public boolean _UseSdk() {
        return false;
    }

    public void _PurchaseSuccess(int chargeCount) {
    }

    public String getBackGroundServer() {
        return "";
    }

    public String getUpdateServer() {
        return "";
    }

    public String getAccountServer() {
        return "";
    }

    public String getUserActionServer() {
        return "";
    }

    public boolean UseFeiliuSdk() {
        return false;
    }

    public void _popCommunityView() {
    }

    public void _showFacebook() {
    }

    public boolean _showContactWay() {
        return false;
    }

    public void _getFacebookFriends() {
    }

    public void _facebookFriendsInvite() {
    }

    public void _shareToFacebook(String shareClass, String postImage, String shareTitle, String shareContent) {
    }

    public boolean _isCPLogin() {
        return false;
    }

    public void _reConnection() {
    }
}
