/*
 * Shows the user agreement page in a WebView inside a dialog. Builder.create inflates the layout
 * and attaches the caller's agree and close listeners to the buttons. It then has initView find
 * and configure the progress bar and WebView, and loads UrlManager.USER_AGREEMENT when that is not
 * empty. The views are stored on the dialog instance, so the back-key handler and the WebView
 * callbacks act on that dialog's own views. Only a dialog made by create has these views set.
 */
package com.tt.hwsdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tt.hwsdk.net.UrlManager;
import com.tt.hwsdk.utils.ResourceUtil;

/**
 * Dialog that shows the user agreement page in a WebView. Each dialog keeps its own views, so
 * onKeyDown and the WebView callbacks act on the views of their own dialog.
 */
public class UserAgreementDialog extends Dialog {

    /**
     * Assigned in initView, which only Builder.create calls, so it stays null in a dialog made
     * directly through a constructor.
     */
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set in Builder.create; onKeyDown clicks it, so the back key depends on create having run.
     */
    private ImageView imgClose;

    public UserAgreementDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Uses the platform Theme style and casts the context to Activity, so a non-Activity context
     * throws ClassCastException here.
     */
    public UserAgreementDialog(Context context) {
        super(context, android.R.style.Theme);
        setOwnerActivity((Activity) context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back key behaves like the close button
                imgClose.performClick();
                // Consuming the key stops Dialog's default back handling, which would cancel the
                // dialog. Whether it closes is left to the close listener, and if none was set the
                // key does nothing.
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Collects the context and both listeners; setOnClickListener has to be called before create,
     * because create is where the listeners are attached to the buttons.
     */
    public static class Builder {
        private Context context;
        private View.OnClickListener mAgreeListener;
        private View.OnClickListener mCancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Sets the listeners of the agree button and the close button
         *
         * @param agreeListener
         * @param cancelListener
         * @return
         */
        public Builder setOnClickListener(
                View.OnClickListener agreeListener, View.OnClickListener cancelListener) {
            this.mAgreeListener = agreeListener;
            this.mCancelListener = cancelListener;
            return this;
        }

        public UserAgreementDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final UserAgreementDialog dialog = new UserAgreementDialog(context,
                    ResourceUtil.getStyleId(context, "gbga_style_Dialog"));
            // Cancelable, but not by touching outside, and onKeyDown takes the back key, so user
            // actions reach the dialog only through the two listeners.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            // Inflated with no parent, so the root's XML layout params are dropped; the params
            // given to addContentView below (full width, wrapped height) apply instead.
            View layout = inflater.inflate(
                    ResourceUtil.getLayoutId(context, "gbga_dialog_user_agreement"), null);
            ResourceUtil.setBackgroundDrawable(context, layout, ResourceUtil.getDrawableId(context, "gbga_common_dialog_bg"));
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Clears the window's own background so only the drawable set on the layout above
            // shows as the frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.imgClose = layout.findViewById(ResourceUtil.getId(context, "gbga_img_close"));
            Button btAgree = layout.findViewById(ResourceUtil.getId(context, "gbga_btn_agree"));
            dialog.imgClose.setOnClickListener(mCancelListener);
            btAgree.setOnClickListener(mAgreeListener);
            // Has to run before the load below, since it is what assigns dialog.webView and
            // dialog's progress bar.
            dialog.initView(context, layout);
            String url = UrlManager.USER_AGREEMENT;
            if (!TextUtils.isEmpty(url)) {
                dialog.webView.loadUrl(url);
            }
            return dialog;
        }
    }

    private void initView(final Context context, View contentView) {
        progressBar = contentView.findViewById(ResourceUtil.getId(context, "gbga_pb"));
        webView = contentView.findViewById(ResourceUtil.getId(context, "gbga_webView"));

        final WebSettings settings = webView.getSettings();
        // JavaScript is required for the javascript: URL that onPageFinished loads.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The progress bar appears when a page starts and hides on whichever of finish, error or
        // received title comes first.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps the default result, so links load inside this WebView instead of being
                // handed to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs a script in the loaded page that passes the body's HTML to
                // window.handler.show.
                view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            /**
             * 通知应用程序加载页上来自HTTP的错误的主体框架。
             */
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                progressBar.setVisibility(View.GONE);
                super.onReceivedTitle(view, title);
            }
        });
    }

}
