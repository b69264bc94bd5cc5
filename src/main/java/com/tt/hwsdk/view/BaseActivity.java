/*
 * Gives SDK activities a context field, set in onCreate, and one reusable loading dialog.
 * loadingDialogCreate builds the dialog on first use, then relabels and shows it, and
 * loadingDialogCancle cancels it only while it is showing.
 */
package com.tt.hwsdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tt.hwsdk.utils.LoadingDialog;

public class BaseActivity extends Activity {

    public Context context;
    public LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    public void loadingDialogCreate(String content) {
        // context is assigned in onCreate, so a call made before onCreate would hand null to
        // LoadingDialog.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context);
        }
        progressDialog.setLoadText(content);
        progressDialog.show();
    }

    public void loadingDialogCancle() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }
}
