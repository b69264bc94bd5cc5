/*
 * Inflates its layout by resource name, sets the title from the intent, configures a WebView and
 * loads the url when one is given. The WebView is kept in a field so that back can walk its
 * history and onDestroy can release it.
 */
package com.tt.hwsdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tt.hwsdk.utils.ResourceUtil;

/**
 * Shows one web page, such as the user agreement. Extras: "url" (the page) and "name" (the
 * title). Links open in the same view, and back goes back through them before closing.
 */
public class WebViewActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; a window feature requested after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "chitu_activity_webview"));

        String url = getIntent().getStringExtra("url");
        String name = getIntent().getStringExtra("name");

        TextView title = (TextView) findViewById(ResourceUtil.getId(this, "chitu_tv_title"));
        // A missing name extra gives null, which leaves the title empty.
        title.setText(name);
        findViewById(ResourceUtil.getId(this, "chitu_iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(ResourceUtil.getId(this, "chitu_webview"));
        WebSettings settings = webView.getSettings();
        // With JavaScript and DOM storage on, pages that use scripts or localStorage work inside
        // the view.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load the link itself instead of handing it to
                // another app.
                return false;
            }
        });
        // Without a url the view stays blank; only the back button works.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // destroy releases the WebView's resources; clearing the field keeps onBackPressed
            // from touching a destroyed view.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
