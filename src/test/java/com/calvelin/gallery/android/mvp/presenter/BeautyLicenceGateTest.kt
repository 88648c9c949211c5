/*
 * Robolectric tests of the beauty licence gate, reached from the photo preview's edit button and
 * from the younger-transform screen's camera button. GalleryStubServer is started once for the
 * class. Each test either lets the gate fetch a licence that it then rejects or removes the active
 * network first. The value stored under SP_BEAUTY_AUTH_KEY shows whether a fetch took place, while
 * toasts, dialogs and started activities show what the user saw.
 */
package com.calvelin.gallery.android.mvp.presenter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import app.gallery.model.Medium
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.calvelin.gallery.android.data.SelectionManager
import com.calvelin.gallery.android.ui.photo.PhotoPreviewActivity
import com.calvelin.gallery.android.ui.prettify.BaseTransformPhotoActivity
import com.muniu.fnalbum.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import testutil.waitUntil
import testutil.writeSolidJpeg
import java.io.File

/** Job: the beauty licence gate in front of the editor and the selfie camera; the stand-in engine refuses every licence. */
@RunWith(RobolectricTestRunner::class)
class BeautyLicenceGateTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun start() {
            GalleryStubServer.start()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val upgrade = "请升级到最新版本，否则美颜功能无法使用。"

    /** The licence the gate fetched from the server and stored, or null when it fetched none. */
    private fun storedLicence(): String? = SPUtils.getInstance().getString("SP_BEAUTY_AUTH_KEY", null)

    private fun editPhotoInPreview(): PhotoPreviewActivity {
        // Writes a 64 by 48 grey JPEG to the cache, selects it and routes to the preview with it
        // as data. The preview is built from the intent the router started, and its edit button
        // triggers the gate.
        val file = File(app.cacheDir, "face.jpg").writeSolidJpeg(64, 48, Color.GRAY)
        val medium = Medium(1, file.name, Uri.fromFile(file), type = 1, path = file.path)
        SelectionManager.update(listOf(medium))
        ARouter.getInstance().build("/gallery/photo/preview").withParcelable("data", medium).navigation(app)
        val preview = Robolectric.buildActivity(PhotoPreviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        preview.findViewById<View>(R.id.tvEdit).performClick()
        return preview
    }

    private fun transformCameraButton(): BaseTransformPhotoActivity {
        ARouter.getInstance().build("/transform/younger").navigation(app)
        val screen = Robolectric.buildActivity(YOUNGER, shadowOf(app).nextStartedActivity).setup().get()
        // Waits for the skills row to become visible before pressing the camera button.
        waitUntil { screen.findViewById<View>(R.id.llTransformSkills).visibility == View.VISIBLE }
        screen.findViewById<View>(R.id.btnTransform).performClick()
        return screen
    }

    /**
     * The activity class is loaded by name and cast to its base type.
     */
    @Suppress("UNCHECKED_CAST")
    private val YOUNGER = Class.forName("com.calvelin.gallery.android.ui.prettify.YoungerTransformActivity") as Class<BaseTransformPhotoActivity>

    private fun assertRefused(screen: Activity) {
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(upgrade, ShadowToast.getTextOfLatestToast())
        // An empty stored string, unlike null, shows that a licence was fetched and saved.
        assertEquals("", storedLicence()) // the stand-in server's licence, which the engine refuses
        // A refusal also closes the dialog and starts nothing, from either the screen or the
        // application.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertNull(shadowOf(screen).nextStartedActivity)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theEditorIsRefusedAfterFetchingTheLicenceAndTheDialogCloses() {
        val preview = editPhotoInPreview()
        assertRefused(preview)
    }

    @Test
    fun theSelfieCameraIsRefusedAfterFetchingTheLicenceAndTheDialogCloses() {
        assertRefused(transformCameraButton())
    }

    @Test
    fun withoutNetworkNothingIsFetchedAndTheUserIsAskedToConnect() {
        // With no active network the gate does not fetch: no licence is stored, no dialog is ever
        // created and nothing is started.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val preview = editPhotoInPreview()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("美颜功能需要网络完成初始化，请连接网络", ShadowToast.getTextOfLatestToast())
        assertNull(storedLicence())
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(preview).nextStartedActivity)
    }
}
