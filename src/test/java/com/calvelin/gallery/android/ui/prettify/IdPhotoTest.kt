/*
 * Tests the ID photo flow from the maker screen opened by its "/transform/idcard" route. The first
 * test picks a colour row and a size row, then feeds a photo back as the camera result. It follows
 * the started intent to IDCardResultActivity and checks the colour and aspect ratio there. Finally
 * it downloads through the reward gate, saves, and checks that a file of the chosen pixel size was
 * scanned under DCIM. The second test feeds bytes that are not an image and expects a toast and no
 * next screen.
 */
package com.calvelin.gallery.android.ui.prettify

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.calvelin.gallery.android.views.StickerView
import com.muniu.fnalbum.R
import testutil.waitUntil
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import stubserver.GalleryStubServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Job: the ID photo from colour, size and photo to the cutout on the colour, saved at the chosen size. */
@RunWith(RobolectricTestRunner::class)
class IdPhotoTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun start() {
            GalleryStubServer.start()
        }
    }

    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()


    /**
     * With content, the bytes are written as they are; otherwise the file is a 60×80 PNG of one
     * solid colour drawn with java.awt on the JVM.
     */
    private fun photo(name: String, content: ByteArray? = null): File {
        val file = File(app.cacheDir, name)
        if (content != null) return file.apply { writeBytes(content) }
        val image = BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 60) for (y in 0 until 80) image.setRGB(x, y, 0x9a6040)
        return file.also { ImageIO.write(image, "png", it) }
    }

    private fun openMaker(): IDCardGenerateActivity {
        // Started from the application context; Robolectric records the start, and the intent is
        // taken back to build the maker.
        ARouter.getInstance().build("/transform/idcard").navigation(app)
        return Robolectric.buildActivity(IDCardGenerateActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun cameraReturns(activity: Activity, file: File) {
        // Returns the photo's path under "data" for request 1111, as the maker's result handler
        // receives it.
        shadowOf(activity).callOnActivityResult(1111, Activity.RESULT_OK, Intent().putExtra("data", file.absolutePath))
    }

    @Test
    fun makesAnIdPhotoOnTheChosenColourAtTheChosenSize() {
        val maker = openMaker()
        // The second colour row and the third size row; the expected results below belong to these
        // positions.
        maker.findViewById<RecyclerView>(R.id.recyclerIdPhotoBaseColor).getChildAt(1).performClick()
        maker.findViewById<RecyclerView>(R.id.recyclerIdPhotoSize).getChildAt(2).performClick()
        val blue = Color.rgb(0x43, 0x8E, 0xDB)
        // The chosen colour becomes the preview's background, and the size row puts a sample image
        // into it.
        assertEquals(blue, (maker.findViewById<View>(R.id.ivIdPhotoPreview).background as ColorDrawable).color)
        assertNotNull("the size's sample", maker.findViewById<ImageView>(R.id.ivIdPhotoPreview).drawable)

        cameraReturns(maker, photo("portrait.png"))
        var next: Intent? = null
        // nextStartedActivity removes what it returns, so the intent is kept in next the moment it
        // appears.
        waitUntil("the cutout") { shadowOf(maker).nextStartedActivity?.also { next = it } != null }
        assertTrue(next!!.getStringExtra("imageUrl")!!.endsWith("-photoCutout.png"))

        val result = Robolectric.buildActivity(IDCardResultActivity::class.java, next).setup().get()
        val container = result.findViewById<FrameLayout>(R.id.flImageContainer)
        assertEquals(blue, (container.background as ColorDrawable).color)
        // The container keeps the 413:579 shape of the chosen size, within 0.01.
        assertEquals(413f / 579f, container.layoutParams.width.toFloat() / container.layoutParams.height, 0.01f)
        val sticker = result.findViewById<FrameLayout>(R.id.flStickerContainer).getChildAt(0) as StickerView
        assertTrue(sticker is StickerView)

        // Download goes through the reward gate (the stand-in ad closes at once), then save writes the photo.
        result.findViewById<Button>(R.id.btnDownload).performClick()
        waitUntil("the save row") { result.findViewById<View>(R.id.llSaveToAlbum).visibility == View.VISIBLE }
        // Counts the scans already recorded, so only scans caused by this save are searched.
        val scanned = ShadowMediaScannerConnection.getSavedPaths().size
        result.findViewById<Button>(R.id.btnSave).performClick()
        val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path
        // Picks the first new scanned path that lies under the public DCIM directory.
        val savedInDcim = { ShadowMediaScannerConnection.getSavedPaths().drop(scanned).firstOrNull { it.startsWith(dcim) } }
        waitUntil("the saved photo") { savedInDcim() != null }
        val saved = File(savedInDcim()!!)
        // inJustDecodeBounds reads only the dimensions, without decoding the pixels.
        val size = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(saved.path, it) }
        // The saved photo has the chosen size exactly, not just its ratio.
        assertEquals(413 to 579, size.outWidth to size.outHeight)
    }

    @Test
    fun aPhotoWithoutAFaceStaysOnTheMaker() {
        val maker = openMaker()
        // Bytes that are not an image cannot be cut out, which takes the face-failure path.
        cameraReturns(maker, photo("blank.png", "not an image".toByteArray()))
        waitUntil("the failure") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("未检测到人脸", ShadowToast.getTextOfLatestToast())
        // No screen is started, so the user stays on the maker.
        assertNull(shadowOf(maker).nextStartedActivity)
    }
}
