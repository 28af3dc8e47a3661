/*
 * Full-screen web page for the launch ad. The link comes in through the constructor arguments,
 * loadData loads it into the WebView and show reveals the view. The back button hides the view and
 * notifies the ActionListener. release must come last, since it destroys the WebView.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelbelia.common.views.AbsViewHolder;
import com.pelbelia.main.R;

/**
 * 启动页广告详情 (网页)
 */
public class LauncherAdViewHolder extends AbsViewHolder implements View.OnClickListener {

    private String mLink;
    private WebView mWebView;
    private ActionListener mActionListener;

    public LauncherAdViewHolder(Context context, ViewGroup parentView, String link) {
        super(context, parentView, link);
    }

    @Override
    protected void processArguments(Object... args) {
        // The link travels through the base constructor's varargs and is read back here as the
        // first argument.
        mLink = (String) args[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_launcher_ad;
    }

    @Override
    public void init() {
        mWebView = findViewById(R.id.webView);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    public void loadData() {
        mWebView.loadUrl(mLink);
    }

    public void show() {
        mContentView.setVisibility(View.VISIBLE);
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    @Override
    public void onClick(View v) {
        // INVISIBLE hides the page but keeps its layout space; the WebView stays loaded, so show
        // can reveal it again.
        mContentView.setVisibility(View.INVISIBLE);
        if (mActionListener != null) {
            mActionListener.onHideClick();
        }
    }

    public void release() {
        mActionListener = null;
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    public interface ActionListener {
        void onHideClick();
    }
}
