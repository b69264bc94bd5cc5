/*
 * Abstract Unity bridge: subclasses carry out each SDK step against the Listener callbacks.
 * SDKCallResult returns results to a Unity GameObject as one message string.
 */
package com.talletra.base;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public abstract class UnityBaseInterface extends BaseInterface {
    public abstract void SDKInit(Activity activity, String info, Listener.InitListener listener);

    public abstract void SDKLogin(Activity activity, String info, Listener.LoginListener listener);

    public abstract void SDKLogout(Activity activity, Listener.LogoutListener listener);

    public abstract void SDKSwitchLogin(Activity activity, Listener.LogoutListener listener);

    public abstract void SDKExit(Activity activity, Listener.ExitListener listener);

    public abstract void SDKLoading(Activity activity, Listener.LoadingListener listener);

    public abstract void SDKPay(Activity activity, String params, Listener.PayListener listener);

    public abstract void SDKShowAccountCenter(Activity activity);

    public abstract void SDKSubmitExtraData(Activity activity, String type, String gameData);

    public abstract void SDKPostGiftCode(Activity activity, String data);

    /**
     * Final, so every subclass uses the same format: a single string sent to SDKCallMessage on
     * objectName, code then '~' then data. For example, code "1" and data "{}" give "1~{}". data
     * is not escaped, so any '~' inside it stays in the joined text.
     */
    public final void SDKCallResult(String objectName, String code, String data) {
        UnityPlayer.UnitySendMessage(objectName, "SDKCallMessage", code + "~" + data);
    }
}
