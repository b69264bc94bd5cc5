/*
 * Displays the payment page. newInstance stores the pay parameters in the fragment arguments. When
 * the view is built, the WebView is configured, the JavaScript bridge is attached and the
 * presenter is asked to post the pay request. The presenter reaches back through this View
 * interface for context, posting and closing, and every URL the page navigates to is offered to
 * the presenter first.
 */
package com.tt.hwsdk.view.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.tt.hwsdk.sdk.ChituPayParams;
import com.tt.hwsdk.utils.LogUtil;
import com.tt.hwsdk.utils.ResUtil;
import com.tt.hwsdk.utils.ToastUtil;

public class PayWebViewFragment extends Fragment implements PayWebViewContract.View {


    private PayWebViewContract.Presenter presenter;

    private WebView webView;

    public static PayWebViewFragment newInstance(ChituPayParams params) {
        Bundle args = new Bundle();
        args.putParcelable("params", params);
        PayWebViewFragment fragment = new PayWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against
        // container.
        View rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "chitu_fragment_pay_webview"), null);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        view.setClickable(true);
        webView = (WebView) view.findViewById(ResUtil.getId(getActivity(), "webview"));
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled for the ChituJSInterface bridge to be callable.
        webSettings.setJavaScriptEnabled(true);// 要执行你写的JS就必须设置
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);
        new ChituJSInterface(getActivity(), webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i("shouldOverrideUrlLoading = " + url);
                // If jumpPay returns false, the call falls through to the default, and the WebView
                // loads the URL itself.
                return presenter.jumpPay(url) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // The presenter must already be set here, because a null presenter throws. The params come
        // from the arguments written by newInstance.
        presenter.pay((ChituPayParams) getArguments().getParcelable("params"));
    }


    @Override
    public void setPresenter(PayWebViewContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getContext() {
        // Returns null while the fragment is not attached to an activity.
        return getActivity();
    }

    @Override
    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void postUrl(String url, byte[] params) {
        // Exceptions are printed and ignored, for example when webView is still null because
        // initView has not run.
        try {
            webView.postUrl(url, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }
}
