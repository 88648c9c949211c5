/*
 * Once the fragment's view exists, builds a WebView with JavaScript and DOM storage, adds it to
 * fill getWebContainer and loads getWebUrl. A chrome client forwards each page title to the
 * onReceivedTitle hook. The WebView is destroyed in onDestroyView, after which getWebView returns
 * null.
 */
package com.dorromex.baselib.base.web;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.dorromex.baselib.base.BaseFragment;

/**
 * A fragment showing one web page: a platform WebView in the subclass's container, loading its url
 * and handing the page's title to onReceivedTitle.
 */
public abstract class BaseAgentWebViewFragment extends BaseFragment {
    protected WebView webView;

    public abstract String getWebUrl();

    public abstract FrameLayout getWebContainer();

    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super runs assignViews first, so getWebContainer may return a view assigned there.
        super.onViewCreated(view, savedInstanceState);
        webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a plain client set, followed links load inside this WebView instead of leaving the
        // app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                BaseAgentWebViewFragment.this.onReceivedTitle(view, title);
            }
        });
        // getWebContainer must already return a view of the inflated layout at this point.
        getWebContainer().addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.loadUrl(getWebUrl());
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The field is cleared after destroy so the destroyed view is never reused.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
