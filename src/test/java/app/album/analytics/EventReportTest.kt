/*
 * Robolectric tests that the event reporters and the push registration send their reports to
 * GalleryStubServer, which is started before each test and stopped after it. Each test notes how
 * many requests the server already holds, triggers reporting, then polls reports() for new bodies
 * on one path and checks their JSON text. The cases cover a user event and an ad event, that user
 * activation is sent only once across two calls, and that push registration uploads the user with
 * its registration id, version name and SDK level.
 */
package app.album.analytics

import android.os.Build
import android.os.Looper
import app.ad.sdk.type.AdPlatform
import app.core.base.BaseAppContext
import app.event.AdEvent
import cn.jpush.android.api.JPushInterface
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.GalleryStubServer

/** Job: the reporters' events reach the common server's report endpoint, encrypted with AesUtils. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseAppContext::class)
class EventReportTest {
    @Before
    fun start() {
        GalleryStubServer.start()
    }

    @After
    fun stop() {
        GalleryStubServer.stop()
    }

    /** The report bodies received at [path] since [before], decrypted by the stand-in server. */
    private fun reports(before: Int, count: Int, path: String = "/common/v1/report/data"): List<String> {
        // Polls for up to ten seconds and idles the main looper each round so posted work runs. It
        // returns as soon as count matching bodies have arrived; on time-out it returns whatever
        // matched, so the assertions report the shortfall.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val got = GalleryStubServer.received().drop(before).filter { it.path == path }
            if (got.size >= count) return got.map { it.data }
            Thread.sleep(50)
        }
        return GalleryStubServer.received().drop(before).filter { it.path == path }.map { it.data }
    }

    @Test
    fun userAndAdEventsReachTheServer() {
        val before = GalleryStubServer.received().size
        UserEventReporter.reportEvent(AdEvent.PHOTO_EDIT_CLICK)
        AdEventReporter.instance.reportTabAd(AdPlatform.BAIDU, ActionType.ERROR, "swap_tab", "no fill")
        val got = reports(before, 2)
        assertTrue(got.toString(), got.any {
            it.contains("\"event\":\"ID_APP\"") && it.contains("\"ID_APP\":\"PHOTO_EDIT_CLICK\"")
        })
        assertTrue(got.toString(), got.any {
            // The tab name swap_tab appears in the sent key as swap-tab.
            it.contains("\"event\":\"ID_AD_NEW\"") && it.contains("\"BAIDU\":\"INTERSTITIAL_TAB_AD_swap-tab_ERROR\"") &&
                it.contains("\"error\":\"no fill\"")
        })
    }

    @Test
    fun activationIsReportedOnce() {
        val before = GalleryStubServer.received().size
        UserEventReporter.reportUserActivate()
        UserEventReporter.reportUserActivate()
        reports(before, 2)
        // Waiting for two bodies gives a second activation time to arrive; the count then spans
        // every path since before.
        val activations = GalleryStubServer.received().drop(before).count { it.data.contains("V_USER_ACITVATE") }
        assertEquals(1, activations)
    }

    @Test
    fun thePushRegistrationReportsTheUser() {
        val before = GalleryStubServer.received().size
        val app = RuntimeEnvironment.getApplication()
        JPushInterface.init(app)
        val got = reports(before, 1, "/common/v1/report/user")
        assertTrue(got.toString(), got.single().contains("\"reg_id\":\"${JPushInterface.getRegistrationID(app)}\""))
        assertTrue(got.toString(), got.single().contains("\"v_name\":\"1.0\"") && got.single().contains("\"os\":\"${Build.VERSION.SDK_INT}\""))
    }
}
