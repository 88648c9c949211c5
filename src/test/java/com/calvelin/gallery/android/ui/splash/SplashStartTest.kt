/*
 * Walks SplashActivity's first launch: the agreement dialog, the getConfig request to
 * GalleryStubServer, the permission request and the hand-off to MainActivity. It also covers the
 * hot-start splash shown when the app comes back from the background. State passes between the app
 * and the tests through SPUtils keys such as SP_AGREEMENT_KEY and through the HomeTabAdManager
 * instance, so a test that changes shared settings resets them in a finally block. settle and
 * settleUntil let queued work run before a check. answerPermissions answers the last permission
 * request directly through onRequestPermissionsResult.
 */
package com.calvelin.gallery.android.ui.splash

import android.app.Activity
import android.content.pm.PackageManager
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import ad.home.HomeTabAdManager
import app.album.util.NotificationHelper
import app.dialog.agreement.AgreementDialog
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.calvelin.gallery.android.R
import com.calvelin.gallery.android.ui.MainActivity
import com.calvelin.gallery.android.ui.swapbg.SettingActivity
import com.dorromex.baselib.base.web.WebActivity
import com.jalladex.adshell.http.AdBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.GalleryStubServer
import testutil.settle
import testutil.settleUntil

/** Job: the first launch through the agreement, the config, the permissions and the splash ad to the home screen. */
@RunWith(RobolectricTestRunner::class)
class SplashStartTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            GalleryStubServer.start()
        }
    }

    /**
     * Getters, so each access reads the current application and the current SPUtils instance.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val sp get() = SPUtils.getInstance()

    /**
     * setup() runs create, start and resume, so the dialog and the config request begin before
     * launch returns.
     */
    private fun launch(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun answerPermissions(activity: Activity, granted: Boolean) {
        // The request Robolectric recorded when the activity asked for permissions. If nothing was
        // asked it is null, and the assert fails with its message.
        val request = shadowOf(activity).lastRequestedPermission
        assertNotNull("permissions asked", request)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Only a grant is recorded on the application, so later permission checks agree with the
        // answer; a refusal leaves the permissions ungranted.
        if (granted) shadowOf(app).grantPermissions(*request.requestedPermissions)
        // One result for each requested permission, all of them the same.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        settle(200)
    }

    @Test
    fun confirmingStoresTheAgreementAndTheConfigThenOpensTheHomeScreen() {
        // The reply sets a web tab, a guide path, and background_ad and resident both to 1. The
        // checks below find each of these in storage.
        GalleryStubServer.override("getConfig", """{"code":0,"msg":"","data":{"auth":"","background_ad":1,"resident":1,
            "tab":[{"title":"网页","url":"http://127.0.0.1/page","urlType":2,"isInterstitial":"0"}],
            "guide":{"type":0,"imageUrl":"x.png","path":"/setting/page"},"defaultCustomAd":{"title":"t"}}}""")
        try {
            val splash = launch()
            // settleUntil returns whether the condition became true; the stored tabs show that the
            // config has been handled.
            assertTrue(settleUntil { sp.getString("SP_BOTTOM_TABS").isNotEmpty() })
            assertTrue(sp.getString("SP_BOTTOM_TABS").contains("http://127.0.0.1/page"))
            assertTrue(sp.getString("SP_MAIN_GUIDE").contains("/setting/page"))
            assertEquals(1, sp.getInt("SP_BACKGROUND_AD", -1))
            assertEquals(1, NotificationHelper.getInstance().getResidentState(app))

            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            dialog.findViewById<TextView>(R.id.btn_confirm).performClick()
            // The confirmation is stored before the permissions are asked for.
            assertTrue(sp.getBoolean("SP_AGREEMENT_KEY", false))
            answerPermissions(splash, true)
            // Home opens only after the permission answer has been handled.
            assertTrue(settleUntil { splash.isFinishing })
            assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        } finally {
            // Restores the default config reply for the other tests.
            GalleryStubServer.override("getConfig", null)
        }
    }

    @Test
    fun cancellingStoresTheRefusalAndCloses() {
        val splash = launch()
        settle(300)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_cancel).performClick()
        // The default given here is true, so only a stored false passes; a missing key would fail.
        assertFalse(sp.getBoolean("SP_AGREEMENT_KEY", true))
        assertTrue(splash.isFinishing)
        // A refusal closes the splash before any permission is asked for.
        assertNull(shadowOf(splash).lastRequestedPermission)
    }

    @Test
    fun theAgreementLinksOpenTheWebPage() {
        launch()
        settle(300)
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_agreement)
        val links = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)
        // The agreement text carries two clickable links.
        assertEquals(2, links.size)
        // The second span opens WebActivity, with the page's address in the "url" extra.
        links[1].onClick(text)
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, opened.component!!.className)
        assertEquals("https://www.company.example/privacy/app", opened.getStringExtra("url"))
    }

    @Test
    fun anAgreementTextWithOneOfTheLinksShowsWithThatLink() {
        // A dialog built directly from the given strings. Its text names only one of the links,
        // and its last argument is empty.
        val dialog = AgreementDialog(launch(), "t", "请阅读《隐私协议》", "")
        dialog.show()
        val text = dialog.findViewById<TextView>(R.id.tv_agreement).text
        assertEquals("请阅读《隐私协议》", text.toString())
        // The text stays exactly as given, and it gets one clickable span instead of two.
        assertEquals(1, (text as Spanned).getSpans(0, text.length, ClickableSpan::class.java).size)
    }

    @Test
    fun aSecondLaunchSkipsTheDialogAndRefusedPermissionsStillReachHome() {
        // A stored agreement makes the splash skip the dialog.
        sp.put("SP_AGREEMENT_KEY", true)
        val splash = launch()
        settle(300)
        assertNull(ShadowDialog.getLatestDialog())
        // Even a refusal of every permission still finishes the splash and opens home.
        answerPermissions(splash, false)
        assertTrue(splash.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun comingBackFromTheBackgroundOpensTheHotStartSplashOnceAndItAsksForTheHotStartAd() {
        // The controller is kept, so the test can drive the splash's later lifecycle steps itself.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        settle(300)
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_confirm).performClick()
        answerPermissions(splash.get(), true)
        assertTrue(settleUntil { splash.get().isFinishing })
        val home = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        splash.pause().stop().destroy()
        settle(200)
        // Clears the intents started so far, so the checks below see only new ones.
        shadowOf(app).clearNextStartedActivities()

        // A switch between the app's own screens opens nothing.
        home.pause()
        // The setting screen starts before home stops, as in a real switch, so some screen of the
        // app is always started.
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup()
        home.stop()
        setting.pause()
        home.restart().resume()
        setting.stop().destroy()
        // No intent was started by the switch.
        assertNull(shadowOf(app).nextStartedActivity)

        // An ad place whose hot-start interval has passed since the app went to the background.
        val ads = HomeTabAdManager.getInstance()
        // With intervalTime 60 and a background time 61 000 ms before now, the interval has
        // passed.
        ads.adPlace = GsonUtils.fromJson("""{"intervalTime":60}""", AdBean.AdPlace::class.java)
        // Cleared, so that no interstitial load is marked as already running.
        ads.loadingInterstitial = false
        try {
            home.pause().stop()
            // Set after home.stop(), so this is the background time in place when home comes back.
            ads.lastBackgroundTime = System.currentTimeMillis() - 61_000
            // The count before the return, compared after the hot splash has run.
            val requested = ads.dailyShowCount.get()
            home.restart().resume()
            val opened = shadowOf(app).nextStartedActivity
            assertEquals(HotSplashActivity::class.java.name, opened.component!!.className)
            // Only one screen opens; a second intent would show a duplicate hot splash.
            assertNull(shadowOf(app).nextStartedActivity)

            home.pause()
            // The hot splash starts before home stops, as in a real switch.
            val hot = Robolectric.buildActivity(HotSplashActivity::class.java, opened).setup()
            home.stop()
            settle(200)
            assertTrue(hot.get().isFinishing)
            // The hot splash asked for exactly one more ad show, recorded under the HOT_SPLASH
            // source.
            assertEquals(requested + 1, ads.dailyShowCount.get())
            assertEquals("HOT_SPLASH", ads.currentSource)
            hot.pause()
            home.restart().resume()
            hot.stop().destroy()
            // Returning to home from the hot splash opens nothing further.
            assertNull(shadowOf(app).nextStartedActivity)
        } finally {
            // Resets the ad place and the loading flag for the other tests.
            ads.adPlace = null
            ads.loadingInterstitial = false
        }
    }

    @Test
    fun theHotStartSplashShowsNoAdAndCloses() {
        // Built with no extras and with no ad place set, it finishes by itself and opens no
        // screen.
        val hot = Robolectric.buildActivity(HotSplashActivity::class.java).setup().get()
        settle(200)
        assertTrue(hot.isFinishing)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
