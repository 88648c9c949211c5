/*
 * Opens PhotoCropActivity through ARouter's /photo/crop route with a file path under data, drags
 * the crop window's left edge and saves. It then checks the file that appears in
 * PathConfig.imageSaveDir(). The drag is computed from the ImageView's matrix, so it hits the
 * shown edge at whatever scale the image is drawn. newFiles compares against a name snapshot taken
 * before opening. toastText reads the latest toast whether it was built with a custom view or
 * plain text.
 */
package com.calvelin.gallery.android.ui.photo

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.gallery.constant.PathConfig
import com.alibaba.android.arouter.launcher.ARouter
import com.muniu.fnalbum.R
import com.theartofdev.edmodo.cropper.CropImageView
import testutil.waitUntilClockRuns
import testutil.writeSolidJpeg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import stubserver.GalleryStubServer
import java.io.File

/** Job: crop a photo handed over by path (as the beauty editor's clip action does) and save it. */
@RunWith(RobolectricTestRunner::class)
class PhotoCropActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    companion object {
        /** Before the app starts, so its reports go to the stand-in server. */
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

    /**
     * newFile throws if the name already exists, so each size can be used once per test.
     */
    private fun photo(width: Int, height: Int): File =
        folder.newFile("c${width}x$height.jpg").writeSolidJpeg(width, height, Color.RED)

    private fun open(path: String?): Activity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ARouter.getInstance().build("/photo/crop").with(Bundle().apply { putString("data", path) }).navigation(host)
        // Robolectric only records the started intent, so the crop screen is built from it here.
        return Robolectric.buildActivity(PhotoCropActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Down time and event time are equal; only the action and coordinates change between
        // calls.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    private fun toastText(): String? = ShadowToast.getLatestToast()?.view?.let { text(it) } ?: ShadowToast.getTextOfLatestToast()

    /**
     * Depth-first: the first TextView in child order supplies the text, and null comes back if
     * there is none.
     */
    private fun text(view: View): String? = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { text(view.getChildAt(it)) }
        else -> null
    }

    /**
     * !! fails if the save directory does not exist.
     */
    private fun newFiles(before: Set<String>) = PathConfig.imageSaveDir().listFiles()!!.filter { it.name !in before }

    @Test
    fun dragTheLeftEdgeAndSaveTheCroppedJpeg() {
        for ((width, height) in listOf(400 to 300, 160 to 320)) {
            val before = PathConfig.imageSaveDir().list().orEmpty().toSet()
            val activity = open(photo(width, height).absolutePath)
            val crop = activity.findViewById<CropImageView>(R.id.cropImageView)
            // Waits until the crop view has loaded the image and can crop it.
            waitUntilClockRuns { crop.getCroppedImage() != null }
            shadowOf(Looper.getMainLooper()).idle()

            // The left edge of the crop window, as shown, dragged a quarter of the shown width inwards.
            val image = crop.getChildAt(0) as ImageView
            val m = FloatArray(9).also { image.imageMatrix.getValues(it) }
            // MTRANS gives the image's offset inside its view and MSCALE the bitmap-to-screen
            // scale. So left is the shown left edge and middle the shown vertical centre: height
            // 300 at scale 2 puts middle 300 px below the image's top.
            val left = image.left + m[Matrix.MTRANS_X]
            val middle = image.top + m[Matrix.MTRANS_Y] + height * m[Matrix.MSCALE_Y] / 2
            touch(crop, MotionEvent.ACTION_DOWN, left, middle)
            // Moves by a quarter of the shown width. For 400 by 300 the crop should keep about 300
            // by 300, and for 160 by 320 about 120 by 320.
            touch(crop, MotionEvent.ACTION_MOVE, left + width * m[Matrix.MSCALE_X] / 4, middle)
            touch(crop, MotionEvent.ACTION_UP, left + width * m[Matrix.MSCALE_X] / 4, middle)
            activity.findViewById<View>(R.id.saveButton).performClick()
            // Both the new file and the toast must appear before the checks run.
            waitUntilClockRuns { newFiles(before).isNotEmpty() && toastText() != null }

            val saved = newFiles(before).single()
            // Seventeen digits then .jpg; the first two bytes FF D8 are the JPEG start-of-image
            // marker.
            assertTrue(saved.name, saved.name.matches(Regex("\\d{17}\\.jpg")))
            assertEquals(listOf(0xFF, 0xD8), saved.readBytes().take(2).map { it.toInt() and 0xFF })
            val bitmap = BitmapFactory.decodeFile(saved.path)
            assertEquals(height, bitmap.height)
            // Two pixels of slack allow for rounding between screen and bitmap coordinates.
            assertEquals(width * 3 / 4.0, bitmap.width.toDouble(), 2.0)
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.absolutePath))
            assertEquals("保存成功", toastText())
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            // Without the reset, the next size's wait would see this toast and stop early.
            ShadowToast.reset()
        }
    }

    /**
     * With no path the save fails with a toast, writes no file and closes the progress dialog.
     */
    @Test
    fun withoutAPathNothingIsSavedAndTheUserIsTold() {
        val before = PathConfig.imageSaveDir().list().orEmpty().toSet()
        val activity = open(null)
        activity.findViewById<View>(R.id.saveButton).performClick()
        waitUntilClockRuns { toastText() != null }

        assertEquals("保存失败", toastText())
        assertTrue(newFiles(before).isEmpty())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
