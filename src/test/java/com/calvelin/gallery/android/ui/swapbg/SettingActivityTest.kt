/*
 * Drives SettingActivity under Robolectric against GalleryStubServer: each test reaches the screen
 * through its ARouter route, clicks one settings row and checks the activity, toast or dialog that
 * follows. The server is started once for the class, and an appUpdate answer is set with override
 * before the activity opens. After each test the override is cleared and start is called again,
 * since one test stops the server and two replace the update answer. Asynchronous results are
 * awaited through settleUntil, whose Boolean result each test asserts.
 */
package com.calvelin.gallery.android.ui.swapbg

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.update.UpdateDialog
import com.calvelin.gallery.android.R
import com.dorromex.baselib.base.feedback.FeedbackActivity
import com.dorromex.baselib.base.web.WebActivity
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.GalleryStubServer
import testutil.settle
import testutil.settleUntil
import java.io.File

/** Jobs: the settings page (version, user and privacy pages, feedback) and the update check. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            // Runs once before any test in the class, so the server is up before the first
            // activity sends a request.
            GalleryStubServer.start()
        }
    }

    /**
     * A getter, so each use reads the application of the running test rather than one captured
     * earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun restore() {
        // Clears the appUpdate answer set by the update tests so a later test does not see it.
        GalleryStubServer.override("appUpdate", null)
        // Started again because theServerDownSaysLatestVersionToo stops the server partway
        // through.
        GalleryStubServer.start()
    }

    private fun open(): SettingActivity {
        // Navigation only records a start request on the shadow application; nextStartedActivity
        // takes that Intent, and buildActivity(...).setup() runs it through create, start and
        // resume so the route's extras reach SettingActivity.
        ARouter.getInstance().build("/setting/page").navigation()
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get()
    }

    @Test
    fun theRowsShowTheVersionAndOpenTheirPages() {
        val setting = open()
        assertEquals("1.0", setting.findViewById<TextView>(R.id.tvSettingVersion).text.toString())
        setting.findViewById<View>(R.id.rlSettingUser).performClick()
        // nextStartedActivity consumes each recorded start, so the three checks read the user,
        // privacy and feedback starts in click order.
        val user = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, user.component!!.className)
        assertEquals("https://www.vendor.example/user/app", user.getStringExtra("url"))
        setting.findViewById<View>(R.id.rlSettingPrivacy).performClick()
        assertEquals("https://www.vendor.example/privacy/app", shadowOf(app).nextStartedActivity.getStringExtra("url"))
        setting.findViewById<View>(R.id.rlSettingFeedback).performClick()
        assertEquals(FeedbackActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun noUpdateSaysLatestVersionWhenAsked() {
        val setting = open()
        setting.findViewById<View>(R.id.rlSettingUpdate).performClick()
        // With the default update answer the check must end in the expected toast and open no
        // dialog; settleUntil lets the request finish first.
        assertTrue(settleUntil { ShadowToast.getTextOfLatestToast() == "已是最新版本" })
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun theServerDownSaysLatestVersionToo() {
        val setting = open()
        // Stopped after the screen is open, so only the update request fails; it must still end in
        // the same toast.
        GalleryStubServer.stop()
        setting.findViewById<View>(R.id.rlSettingUpdate).performClick()
        assertTrue(settleUntil { ShadowToast.getTextOfLatestToast() == "已是最新版本" })
    }

    @Test
    fun aNeededUpdateShowsTheDialogAndItsDownloadAsksToInstall() {
        // need 1 with must 0 asks for an optional update; downloadUrl points at a file the server
        // serves, so confirming has something to download.
        GalleryStubServer.override("appUpdate", """{"code":0,"msg":"","data":{"need":1,"must":0,"version":"2.0",
            "des":"新版本","downloadUrl":"${GalleryStubServer.baseUrl()}/files/gallery-update.apk"}}""")
        val setting = open()
        setting.findViewById<View>(R.id.rlSettingUpdate).performClick()
        assertTrue(settleUntil { ShadowDialog.getLatestDialog() is UpdateDialog })
        val dialog = ShadowDialog.getLatestDialog() as UpdateDialog
        // The dialog must show the answer's version as its title and keep its cancel view for an
        // optional update.
        assertEquals("2.0", dialog.titleView.text.toString())
        assertEquals(View.VISIBLE, dialog.cancelView.visibility)
        dialog.confirmButton.performClick()
        // Set inside the settleUntil lambda so the started Intent is kept; a second
        // nextStartedActivity call would return the following start instead.
        var install: Intent? = null
        assertTrue(settleUntil { shadowOf(app).nextStartedActivity?.also { install = it } != null })
        // The install request carries the APK MIME type, and its data URI must point to a
        // non-empty downloaded file.
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertTrue(File(install!!.data!!.path!!).length() > 0)
    }

    @Test
    fun aForcedUpdateCannotBeClosed() {
        // must 1 marks the update as forced; an empty downloadUrl is enough because this test
        // never confirms.
        GalleryStubServer.override("appUpdate", """{"code":0,"msg":"","data":{"need":1,"must":1,"version":"3.0","des":"","downloadUrl":""}}""")
        val setting = open()
        setting.findViewById<View>(R.id.rlSettingUpdate).performClick()
        assertTrue(settleUntil { ShadowDialog.getLatestDialog() is UpdateDialog })
        val dialog = ShadowDialog.getLatestDialog() as UpdateDialog
        // A forced update hides the cancel view and leaves the dialog non-cancelable.
        assertEquals(View.GONE, dialog.cancelView.visibility)
        assertFalse(shadowOf(dialog).isCancelable)
    }
}
