/*
 * Screen that loads one URL, passed as the url extra, in a WebView with JavaScript and DOM storage
 * enabled. Link clicks stay inside the WebView, the progress bar tracks loading, and the page
 * title becomes the screen title.
 */
package com.pelbelia.common.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelbelia.common.CommonAppConfig;
import com.pelbelia.common.R;

/**
 * Shows a web page. With addArgs a signed-in user's uid and token are added to the URL.
 */
public class WebViewActivity extends AbsActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;

    public static void forward(Context context, String url) {
        forward(context, url, true);
    }

    public static void forward(Context context, String url, boolean addArgs) {
        String uid = CommonAppConfig.getInstance().getUid();
        // Arguments are added only when addArgs is true and a uid exists. The separator depends on
        // whether a query is already there: a URL ending in ?id=3 with uid 42 becomes
        // ?id=3&uid=42&token=…, while a URL with no query gets ?uid=42&token=….
        if (addArgs && !TextUtils.isEmpty(uid)) {
            url += (url.contains("?") ? "&" : "?") + "uid=" + uid + "&token=" + CommonAppConfig.getInstance().getToken();
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a non-Activity context needs the new-task flag.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void main() {
        mProgressBar = findViewById(R.id.progressbar);
        mWebView = findViewById(R.id.webView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation in this WebView instead
                // of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again when a new load reports
                // less.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and closes the screen only when there is no
        // history left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
