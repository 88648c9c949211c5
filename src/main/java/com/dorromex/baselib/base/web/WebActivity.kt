package com.dorromex.baselib.base.web

import app.ad.sdk.type.AdPlatform
import app.ad.sdk.type.AdType
import app.adsdk.core.model.AdRequest
import app.album.util.BaseAdListener
import app.base.ad.loader.AdLoader
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dorromex.baselib.base.BaseActivity
import org.json.JSONObject
import web.jsbridge.JsWebView
import web.jsbridge.NativeActionListener

/**
 * The web page screen: shows the "url" extra in a JsWebView and answers what its page asks through
 * the bridge. Its ad and banner requests go through the app's ad loader, and the page's callback gets what it reports.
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
        loadAd(params, AdType.REWARDVIDEOAD, callback)
    }

    override fun showBanner(params: String?, callback: String?) {
        loadAd(params, AdType.NATIVE, callback)
    }

    /**
     * params is {"position": ...} where the page names the ad position. The callback gets "1" for a
     * rewarded close or a shown banner, "0" for a close without reward or no fill.
     */
    private fun loadAd(params: String?, type: AdType, callback: String?) {
        val position = runCatching { JSONObject(params ?: "").optString("position") }.getOrNull().orEmpty()
        val answer = { result: String -> if (!callback.isNullOrEmpty()) webView.postJavascript(callback, result) }
        val builder = AdRequest.Builder()
        builder.setAdId(position)
        builder.setAdType(type)
        builder.setListener(object : BaseAdListener(type) {
            override fun onAdShow(adInfo: AdPlatform?) {
                if (type == AdType.NATIVE) answer("1")
            }

            override fun onAdClose(adInfo: AdPlatform?, isReward: Boolean) {
                answer(if (isReward) "1" else "0")
            }

            override fun onAdError(adInfo: AdPlatform?, posId: String?, code: String?, msg: String?, retry: Boolean) {
                answer("0")
            }
        })
        AdLoader().load(this, builder.build())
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
