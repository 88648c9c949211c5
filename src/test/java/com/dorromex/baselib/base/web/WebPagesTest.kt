/*
 * Drives the pages behind the /base/h5 and /base/feedback routes under Robolectric. The web tests
 * open WebActivity with a url extra and act as the page's script by calling the object the
 * activity registered on its WebView under the name "android". They then read the effects from the
 * shadow WebView's last loaded URL, the next started activity and isFinishing. The feedback tests
 * type into the form, click send and check the request the local server received, the toast and
 * whether the screen closed. One server, started before the class, serves every test, and one test
 * stops it and starts it again.
 */
package com.dorromex.baselib.base.web

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.dorromex.baselib.base.feedback.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.GalleryStubServer
import testutil.settle
import testutil.settleUntil
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/** Jobs: the /base/h5 web page with its JS bridge, and /base/feedback. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Started once for the whole class, before any activity is built.
            GalleryStubServer.start()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Robolectric records the activity that ARouter starts instead of launching it, so the
     * recorded intent, with its url extra, is built and set up by hand.
     */
    private fun openWeb(url: String): WebActivity {
        ARouter.getInstance().build("/base/h5").withString("url", url).navigation()
        return Robolectric.buildActivity(WebActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** What the page's script would call: android.showInterface(json). */
    private fun WebActivity.pageCalls(json: String) {
        // The shadow WebView returns the object the activity passed to addJavascriptInterface
        // under "android". Calling it directly runs the same entry point a page script would
        // reach, and settle lets any work it posts to the main looper finish.
        val bridge = shadowOf(webView).getJavascriptInterface("android") as web.jsbridge.JsWebView.JsBridge
        bridge.showInterface(json)
        settle(100)
    }

    @Test
    fun thePageShowsItsUrlAndItsBridgeOpensPagesAndGoesBack() {
        val web = openWeb("http://127.0.0.1/a")
        assertEquals("http://127.0.0.1/a", shadowOf(web.webView).lastLoadedUrl)
        // params is itself JSON carried as a string inside the outer JSON, which is why its quotes
        // are escaped.
        web.pageCalls("""{"method":"openPage","params":"{\"url\":\"http://127.0.0.1/b\"}","callback":"cb"}""")
        assertEquals("http://127.0.0.1/b", shadowOf(app).nextStartedActivity.getStringExtra("url"))
        web.pageCalls("""{"method":"showAd","params":"","callback":"adDone"}""")
        // The bridge answers by loading a javascript: URL that calls the named callback, here with
        // the argument 0.
        assertEquals("javascript:adDone(0)", shadowOf(web.webView).lastLoadedUrl)
        web.pageCalls("""{"method":"showBanner","params":"{\"position\":\"10024bannerH5\"}","callback":"bannerDone"}""")
        assertEquals("javascript:bannerDone(0)", shadowOf(web.webView).lastLoadedUrl)
        web.pageCalls("""{"method":"goBack"}""")
        assertTrue(web.isFinishing)
    }

    @Test
    fun anUnknownActionOrBadJsonChangesNothing() {
        val web = openWeb("http://127.0.0.1/a")
        web.pageCalls("""{"method":"dance","params":"","callback":"cb"}""")
        web.pageCalls("not json")
        assertEquals("http://127.0.0.1/a", shadowOf(web.webView).lastLoadedUrl)
        // nextStartedActivity takes each recorded start off the queue and gives null when nothing
        // was started, so this shows that neither call opened a page.
        assertNull(shadowOf(app).nextStartedActivity)
        assertFalse(web.isFinishing)
    }

    @Test
    fun theInterceptedBackKeyGoesToThePage() {
        val web = openWeb("http://127.0.0.1/a")
        web.pageCalls("""{"method":"openIntercept","callback":"onBack"}""")
        // Once openIntercept has set the callback name, back is handed to the page as
        // javascript:onBack() and the activity stays open.
        web.onBackPressed()
        settle(100)
        assertEquals("javascript:onBack()", shadowOf(web.webView).lastLoadedUrl)
        assertFalse(web.isFinishing)
    }

    private fun openFeedback(): FeedbackActivity {
        ARouter.getInstance().build("/base/feedback").navigation()
        return Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun aLinkToAnotherSiteOpensOutsideTheBridgedPage() {
        val web = openWeb("http://127.0.0.1/a")
        val client = shadowOf(web.webView).webViewClient
        // Called as the WebView would call it: a link on the same host is loaded in the WebView,
        // while one on another host leaves lastLoadedUrl alone and starts an ACTION_VIEW intent
        // instead.
        client.shouldOverrideUrlLoading(web.webView, "http://127.0.0.1/b")
        assertEquals("http://127.0.0.1/b", shadowOf(web.webView).lastLoadedUrl)
        client.shouldOverrideUrlLoading(web.webView, "https://other.example/x")
        assertEquals("http://127.0.0.1/b", shadowOf(web.webView).lastLoadedUrl)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://other.example/x", opened.dataString)
    }

    @Test
    fun feedbackSendsTheTypedTextAndTellsTheResult() {
        // The server's list of received requests grows over the whole class, so only the entries
        // past this count belong to this test.
        val before = GalleryStubServer.received().size
        val logged = mutableListOf<String>()
        // Catches every java.util.logging record sent to the root logger, so the test can check
        // that no log line carried the request's data= body. The handler is removed again after
        // the send.
        val log = object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger("").addHandler(log)
        val feedback = openFeedback()
        feedback.input.setText("相册加载太慢")
        feedback.send.performClick()
        // settleUntil keeps the main looper running until the screen finishes, for at most its
        // default ten seconds, while the request is answered on a background thread.
        assertTrue(settleUntil { feedback.isFinishing })
        Logger.getLogger("").removeHandler(log)
        assertTrue(logged.toString(), logged.none { it.contains("data=") })
        // single fails when this test produced no feedback request or more than one.
        val got = GalleryStubServer.received().drop(before).single { it.path == "/common/v1/app/feedback" }
        assertEquals("相册加载太慢", got.data)
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyFeedbackIsNotSentAndAFailureIsTold() {
        val before = GalleryStubServer.received().size
        val feedback = openFeedback()
        // Clicked with empty input, the screen only shows a toast and sends nothing.
        feedback.send.performClick()
        settle(100)
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        // With the server down the send fails. The finally block starts the server again so the
        // later tests in the class can still reach it.
        GalleryStubServer.stop()
        try {
            feedback.input.setText("x")
            feedback.send.performClick()
            assertTrue(settleUntil { ShadowToast.getTextOfLatestToast() == "提交失败，请检查网络" })
        } finally {
            GalleryStubServer.start()
        }
        assertFalse(feedback.isFinishing)
        // Neither the empty send nor the failed one reached the server.
        assertEquals(before, GalleryStubServer.received().size)
    }
}
