/*
 * Shows a progress dialog or a text tip dialog by wrapping a lazily built dialog in
 * CommonDialogFragment and adding it to the given FragmentManager. The shorter overloads default
 * to cancelable with no cancel listener. Each call returns the fragment so the caller can dismiss
 * it later.
 */
package com.tt.hwsdk.widget.dialogfragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tt.hwsdk.utils.LoadingDialog;
import com.tt.hwsdk.utils.ResourceUtil;

/**
 * Shows progress and tips dialogs through {@link CommonDialogFragment}
 */
public class DialogFragmentHelper {
    private static final String TAG_HEAD = DialogFragmentHelper.class.getSimpleName();
    /**
     * Tags come out as "DialogFragmentHelper:progress" and "DialogFragmentHelper:tips" and can be
     * passed to findFragmentByTag.
     */
    private static final String PROGRESS_TAG = TAG_HEAD + ":progress";
    private static final String TIPS_TAG = TAG_HEAD + ":tips";


    public static CommonDialogFragment showProgress(FragmentManager fm, final String message) {
        return showProgress(fm, message, true, null);
    }

    public static CommonDialogFragment showProgress(FragmentManager fm, final String message,
                                                    boolean cancel) {
        return showProgress(fm, message, cancel, null);
    }

    public static CommonDialogFragment showProgress(FragmentManager fm, final String message,
                                                    boolean cancel,
                                                    CommonDialogFragment.OnDialogCancelListener cancelListener) {
        CommonDialogFragment dialogFragment =
                CommonDialogFragment.newInstance(new CommonDialogFragment.OnCallDialog() {
                    // Called when the fragment creates its dialog, with the host activity as
                    // context; message is captured from the showProgress call.
                    @Override
                    public Dialog getDialog(Context context) {
                        ProgressDialog progressDialog = new ProgressDialog(
                                context, ResourceUtil.getStyleId(context, "chitu_style_Base_AlertDialog"));
                        progressDialog.setMessage(message);
                        return progressDialog;
                    }
                }, cancel, cancelListener);
        // show commits normally, so calling this after the activity has saved its state throws
        // IllegalStateException.
        dialogFragment.show(fm, PROGRESS_TAG);
        return dialogFragment;
    }

    public static CommonDialogFragment showTips(FragmentManager fm, final String tips) {
        return showTips(fm, tips, true, null);
    }

    public static CommonDialogFragment showTips(FragmentManager fm, final String tips, boolean cancel) {
        return showTips(fm, tips, cancel, null);
    }

    public static CommonDialogFragment showTips(FragmentManager fm, final String tips,
                                                boolean cancel,
                                                CommonDialogFragment.OnDialogCancelListener cancelListener) {
        CommonDialogFragment dialogFragment =
                CommonDialogFragment.newInstance(new CommonDialogFragment.OnCallDialog() {
                    // Built lazily like the progress dialog, showing the captured tips text in a
                    // LoadingDialog.
                    @Override
                    public Dialog getDialog(Context context) {
                        LoadingDialog loadingDialog = new LoadingDialog(context);
                        loadingDialog.setLoadText(tips);
                        return loadingDialog;
                    }
                }, cancel, cancelListener);
        // Unlike showProgress, commitAllowingStateLoss lets this run after the state is saved,
        // though the fragment is then not restored if that state is later used.
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(dialogFragment, TIPS_TAG);
        transaction.commitAllowingStateLoss();
        return dialogFragment;
    }


}
