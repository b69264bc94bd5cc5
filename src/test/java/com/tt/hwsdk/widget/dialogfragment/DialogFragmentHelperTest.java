/*
 * Checks DialogFragmentHelper's progress and tips dialogs inside a plain FragmentActivity. Each
 * show call returns a CommonDialogFragment whose transaction is still pending, so
 * executePendingTransactions runs before its dialog is read. Progress gives a themed
 * ProgressDialog, and tips gives a LoadingDialog whose text is in tv_msg. The cancel listener
 * counts through a one-element array, since lambdas capture only effectively final locals. Back
 * cancels a tips dialog only when it was shown as cancelable.
 */
package com.tt.hwsdk.widget.dialogfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.talletra.play.GameTestBase;
import com.tt.hwsdk.utils.LoadingDialog;
import com.tt.hwsdk.utils.ResourceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DialogFragmentHelperTest extends GameTestBase {

    @Test
    public void progressAndTipsShowTheirMessageAndCancelCallsTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        int[] cancels = {0};

        CommonDialogFragment progress = DialogFragmentHelper.showProgress(fm, "Paying…", true, () -> cancels[0]++);
        fm.executePendingTransactions();
        assertTrue(progress.isAdded());
        Dialog dialog = progress.getDialog();
        assertTrue(dialog instanceof ProgressDialog && dialog.isShowing());
        assertEquals("Paying…", shadowOf((ProgressDialog) dialog).getMessage().toString());
        // Resolves the style by name; a 0 would mean it is missing and make the theme check
        // meaningless.
        int style = ResourceUtil.getStyleId(activity, "chitu_style_Base_AlertDialog");
        assertNotEquals(0, style);
        assertEquals(style, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());

        dialog.cancel();
        // Idles the main looper so any posted cancel handling runs before the count is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, cancels[0]);

        // Shown without a cancel listener.
        CommonDialogFragment tips = DialogFragmentHelper.showTips(fm, "Order sent");
        fm.executePendingTransactions();
        assertTrue(tips.getDialog() instanceof LoadingDialog && tips.getDialog().isShowing());
        assertEquals("Order sent", ((TextView) view(tips.getDialog(), "tv_msg")).getText().toString());
    }

    @Test
    public void backCancelsTipsOnlyWhenTheCallerAllowsIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();
        int[] cancels = {0};

        // Shown as cancelable, so back closes it and calls the listener once.
        CommonDialogFragment tips = DialogFragmentHelper.showTips(fm, "Order sent", true, () -> cancels[0]++);
        fm.executePendingTransactions();
        Dialog cancelable = tips.getDialog();
        pressBack(cancelable);
        assertFalse(cancelable.isShowing());
        assertEquals(1, cancels[0]);

        // Shown as not cancelable, so back must neither close it nor add to the count.
        CommonDialogFragment fixed = DialogFragmentHelper.showTips(fm, "Order sent", false, () -> cancels[0]++);
        fm.executePendingTransactions();
        pressBack(fixed.getDialog());
        // A LoadingDialog shown directly, outside the helper, also ignores back.
        LoadingDialog own = new LoadingDialog(activity);
        own.show();
        pressBack(own);
        assertTrue(fixed.getDialog().isShowing() && own.isShowing());
        // The count is still 1, from the cancelable tips alone.
        assertEquals(1, cancels[0]);
    }

    private static void pressBack(Dialog dialog) {
        // Idling first lets pending shows finish; both DOWN and UP are sent because a Dialog acts
        // on back at key up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
