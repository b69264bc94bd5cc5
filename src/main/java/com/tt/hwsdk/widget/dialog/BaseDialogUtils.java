/*
 * Static factories that each create one BaseDialog builder, pass the message or listeners to it,
 * and return the Dialog its create call builds without showing it.
 */
package com.tt.hwsdk.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Factory methods for the SDK dialogs
 */
public class BaseDialogUtils {

    public static Dialog LoadingDialog(Context context, String msg) {
        BaseDialog.LoadingBuilder builder = new BaseDialog.LoadingBuilder(context);
        builder.setMsg(msg);
        return builder.create();
    }

    /**
     * The agree and cancel listeners go to RegBuilder in that order; the other factories hand
     * their single listener to their builder.
     */
    public static Dialog RegDialog(Context context,
                                   DialogInterface.OnClickListener agreeListener,
                                   DialogInterface.OnClickListener cancelListener) {
        return new BaseDialog.RegBuilder(context)
                .setListener(agreeListener, cancelListener).create();
    }

    public static Dialog FirstLoginDialog(Context context, DialogInterface.OnClickListener listener) {
        return new BaseDialog.FirstLoginBuilder(context).setListener(listener).create();
    }


    public static Dialog BindEmailDialog(Context context, DialogInterface.OnClickListener listener) {
        return new BaseDialog.BindEmailBuilder(context).setListener(listener).create();
    }


    public static Dialog ChangePwdDialog(Context context, DialogInterface.OnClickListener listener) {
        return new BaseDialog.ChangePwdBuilder(context).setListener(listener).create();
    }

}
