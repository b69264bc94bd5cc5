/*
 * Wraps a dialog built by a caller-supplied OnCallDialog so the fragment manager handles its
 * showing and lifecycle. newInstance stores the callback, the cancel listener and the cancelable
 * flag. onCreateDialog asks the callback for the dialog using the host activity, onStart removes
 * the dim behind it, and onCancel forwards cancellation to the listener.
 */
package com.tt.hwsdk.widget.dialogfragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

/**
 * DialogFragment showing the dialog supplied by an {@link OnCallDialog}
 */
public class CommonDialogFragment extends DialogFragment {
    /**
     * Held only in fields, not in arguments, so a fragment the framework recreates has null here
     * and onCreateDialog falls back to a plain default Dialog.
     */
    private OnCallDialog mOnCallDialog;
    private OnDialogCancelListener mCancelListener;

    public static CommonDialogFragment newInstance(OnCallDialog dialog, boolean cancel) {
        return newInstance(dialog, cancel, null);
    }

    public static CommonDialogFragment newInstance(
            OnCallDialog dialog,
            boolean cancel,
            OnDialogCancelListener cancelListener) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        fragment.setCancelable(cancel);
        fragment.mCancelListener = cancelListener;
        fragment.mOnCallDialog = dialog;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mOnCallDialog == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        return mOnCallDialog.getDialog(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // On API 19 and older, progress and date picker dialogs get a transparent window
            // background.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT &&
                    (dialog instanceof ProgressDialog || dialog instanceof DatePickerDialog)) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // A dim amount of 0 turns off darkening of the content behind the dialog.
            params.dimAmount = 0.0F;
            window.setAttributes(params);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancel();
        }
    }

    public interface OnDialogCancelListener {
        void onCancel();
    }

    public interface OnCallDialog {
        Dialog getDialog(Context context);
    }
}
