/*
 * Hosts the payment WebView screen. start packs the pay parameters into an intent, and onCreate
 * either builds a PayWebViewFragment from them or reuses the fragment restored after recreation,
 * then wires a PayWebViewPresenter to it.
 */
package com.tt.hwsdk.view.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.sdk.ChituSDK;
import com.tt.hwsdk.utils.ActivityUtils;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResUtil;
import com.tt.hwsdk.view.BaseChituActvity;

public class PayWebViewActivity extends BaseChituActvity {

    private PayWebViewContract.Presenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "chitu_activity_login"));

        int contentId = ResUtil.getId(this, "contentFrame");
        // A fragment already in the container survives configuration changes, so a second one is
        // not added.
        PayWebViewFragment fragment = (PayWebViewFragment) getSupportFragmentManager().findFragmentById(contentId);
        if (fragment == null) {
            fragment = PayWebViewFragment.newInstance((ChituPayParams) getIntent().getParcelableExtra("params"));
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, contentId);
        }
        // The constructor calls fragment.setPresenter, which must happen before the fragment
        // builds its view, because initView uses the presenter.
        presenter = new PayWebViewPresenter(fragment);
        ChituSDK.getInstance().addActivity(this);
    }


    @Override
    public void onBackPressed() {
        // super may already finish the activity; the presenter is notified after that.
        super.onBackPressed();
        LogUtil.i("PayWebViewActivity onBackPressed");
        presenter.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public static void start(Context context, ChituPayParams param) {
        Intent intent = new Intent(context, PayWebViewActivity.class);
        // The key "params" must match the one onCreate reads back.
        intent.putExtra("params", param);
        context.startActivity(intent);
    }


    public static void cloase() {
    }
}
