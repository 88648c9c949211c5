/*
 * Opens FaceBeautyActivity the way a caller would, through ARouter's /photo/camera route for
 * request 1111. Robolectric only records started activities, so the test builds the screen from
 * the recorded intent. The gallery button opens MediaActivity in pick mode; the test builds that
 * picker too and feeds its result back to the camera with receiveResult. It then checks what the
 * camera returns to its caller. GalleryStubServer runs for the whole class.
 */
package com.calvelin.gallery.android.ui.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.muniu.fnalbum.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.GalleryStubServer
import testutil.FakeMediaStore
import testutil.FakeMediaStore.Companion.add
import testutil.waitUntil
import testutil.writeSolidJpeg
import java.io.File

/** Job: the selfie camera screen, opened for request 1111 as the transform screens do; the device gives no frames. */
@RunWith(RobolectricTestRunner::class)
class FaceBeautyActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun start() {
            GalleryStubServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stop() {
            GalleryStubServer.stop()
        }
    }

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Assigned before each test so photo() registers files in the current store.
     */
    private lateinit var store: FakeMediaStore

    @Before
    fun media() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        store = FakeMediaStore.install()
    }

    /**
     * Registers the file first, then writes a solid green JPEG of the given size into it. The
     * picker lists photos by modified, largest first.
     */
    private fun photo(name: String, width: Int, height: Int, modified: Long): File =
        File(folder.root, "DCIM/Camera/$name").also { file ->
            store.add(file, "image/jpeg", modified)
            file.writeSolidJpeg(width, height, Color.GREEN)
        }

    /** The caller opens the camera for request 1111 and gets the screen created and resumed. */
    private fun openCamera(): FaceBeautyActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The caller passes needFace false, and the test then expects tv_camera_title to be GONE.
        ARouter.getInstance().build("/photo/camera").withBoolean("needFace", false).navigation(caller, 1111, null)
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(1111, started.requestCode)
        return Robolectric.buildActivity(FaceBeautyActivity::class.java, started.intent).setup().get()
    }

    /** Taps the gallery button and returns the picker it opens, and the request it was opened with. */
    private fun openPicker(camera: FaceBeautyActivity): Pair<Intent, MediaActivity> {
        camera.findViewById<View>(R.id.iv_gallery).performClick()
        val started = shadowOf(camera).nextStartedActivityForResult
        // isPick must be set on the picker request; without it the assertion fails.
        assertTrue(started.intent.getBooleanExtra("isPick", false))
        return started.intent to Robolectric.buildActivity(MediaActivity::class.java, started.intent).setup().get()
    }

    @Test
    fun aPhotoPickedThroughTheGalleryButtonGoesBackToTheCaller() {
        val older = photo("older.jpg", 120, 90, 1_700_000_000_000)
        val newer = photo("newer.jpg", 60, 140, 1_700_000_100_000)
        // Each pick gets a fresh camera, because a successful pick finishes the camera.
        for (picked in listOf(older, newer)) {
            val camera = openCamera()
            assertEquals(View.GONE, camera.findViewById<View>(R.id.tv_camera_title).visibility)
            waitUntil("the newest photo on the gallery button") {
                camera.findViewById<android.widget.ImageView>(R.id.iv_gallery).drawable != null
            }
            val (request, picker) = openPicker(camera)
            val grid = picker.findViewById<RecyclerView>(R.id.recyclerPhoto)
            // Row 0 is the day heading. newer, modified 1_700_000_100_000, is at 1 and older at 2.
            waitUntil { grid.adapter?.itemCount == 3 } // one day heading, then the newest first
            grid.findViewHolderForAdapterPosition(if (picked == newer) 1 else 2)!!.itemView.performClick()
            assertTrue(picker.isFinishing)
            // The picker's own result code and intent are relayed, as the framework does between
            // two real activities.
            shadowOf(camera).receiveResult(request, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

            assertTrue(camera.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(camera).resultCode)
            // The camera returns the picked file's absolute path under data.
            assertEquals(picked.absolutePath, shadowOf(camera).resultIntent.getStringExtra("data"))
        }
    }

    /**
     * The same camera survives a cancel and an OK whose intent carries nothing, so a second picker
     * can be opened from it.
     */
    @Test
    fun aCancelledPickOrOneWithoutAPhotoKeepsTheCameraOpen() {
        val camera = openCamera()

        val (request, _) = openPicker(camera)
        shadowOf(camera).receiveResult(request, Activity.RESULT_CANCELED, null)
        val (again, _) = openPicker(camera)
        shadowOf(camera).receiveResult(again, Activity.RESULT_OK, Intent())
        assertFalse(camera.isFinishing)
    }
}
