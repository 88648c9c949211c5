package com.dorromex.baselib.base.web

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dorromex.baselib.base.BaseActivity
import org.json.JSONObject
import web.jsbridge.JsWebView
import web.jsbridge.NativeActionListener

/**
 * The web page screen: shows the "url" extra in a JsWebView and answers what its page asks through
 * the bridge. No ad or banner is shown here, so those requests are answered with "0".
 */
@Route(path = "/base/h5")
class WebActivity : BaseActivity(), NativeActionListener {
    lateinit var webView: JsWebView
    /** The page's callback that takes the back key, set by openIntercept. */
    private var backCallback: String? = null

    override fun assignViews() {
        webView = JsWebView(this, this)
        webView.webViewClient = JsWebView.PageWebViewClient()
        webView.attachActivity(this)
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    /** params is {"url": ...} or the url itself; the page opens in a new web screen. */
    override fun openPage(params: String?, callback: String?) {
        val url = runCatching { JSONObject(params ?: "").optString("url") }.getOrNull()
        ARouter.getInstance().build("/base/h5").withString("url", if (url.isNullOrEmpty()) params else url)
            .navigation(this)
    }

    override fun openIntercept(callback: String?) {
        backCallback = callback
    }

    override fun showAd(params: String?, callback: String?) {
        if (!callback.isNullOrEmpty()) webView.postJavascript(callback, "0")
    }

    override fun showBanner(params: String?, callback: String?) {
        if (!callback.isNullOrEmpty()) webView.postJavascript(callback, "0")
    }

    override fun hideBanner(params: String?, callback: String?) {
    }

    override fun onBackPressed() {
        val callback = backCallback
        when {
            !callback.isNullOrEmpty() -> webView.postJavascript(callback, "")
            webView.canGoBack() -> webView.goBack()
            else -> super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView.destroy()
        super.onDestroy()
    }
}
