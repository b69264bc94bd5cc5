/*
 * Builds the dialog's view from resources looked up by name when it is constructed. The circle's
 * animation starts in onStart and is cleared in onStop, so it runs only while the dialog is shown.
 * setLoadText may be called before or after show.
 */
package com.tt.hwsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tt.hwsdk.widget.dialog.BaseDialog;

/**
 * Loading dialog: a turning circle and a line of text, in the "chitu_dialog_loading" layout.
 * Touches outside and the back key do not close it, unless a DialogFragment that shows it is cancelable;
 * the owner dismisses or cancels it.
 */
public class LoadingDialog extends Dialog {

    private TextView tvMsg;
    private ImageView ivCircle;

    public LoadingDialog(Context context) {
        // An unknown style name gives 0, and Dialog then uses its default theme.
        super(context, ResourceUtil.getStyleId(context, "chitu_custom_Dialog"));
        View layout = getLayoutInflater().inflate(ResourceUtil.getLayoutId(context, "chitu_dialog_loading"), null);
        setContentView(layout);
        // An id missing from the layout leaves the field null; the null checks below cover that
        // case.
        tvMsg = (TextView) layout.findViewById(ResourceUtil.getId(context, "tv_msg"));
        ivCircle = (ImageView) layout.findViewById(ResourceUtil.getId(context, "iv_circle"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setLoadText(String text) {
        // If tv_msg is not in the layout, the text is dropped instead of throwing.
        if (tvMsg != null) {
            tvMsg.setText(text);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The circle turns only while the dialog is shown.
        BaseDialog.startAnimation(ivCircle);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Without the circle view there is nothing to stop.
        if (ivCircle != null) {
            ivCircle.clearAnimation();
        }
    }
}
