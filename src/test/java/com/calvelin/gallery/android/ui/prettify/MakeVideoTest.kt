/*
 * Tests making a video from a template. The maker, opened by the "/blessing/make" route with a
 * template id, a sample video URL on the stub server and a type, starts the upload screen for
 * request 1000. There a photo is returned, uploaded and produced until the screen finishes with
 * result 2000 and a video URL, which the maker then downloads to the album. The second test
 * overrides the server's config so both templates show the ad text, forces a failed production and
 * retries, and refuses a non-image on a face template. The third drives the upload screen alone
 * with a content Uri that has no file, then with two camera bitmaps.
 */
package com.calvelin.gallery.android.ui.prettify

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.muniu.fnalbum.R
import testutil.settle
import testutil.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.GalleryStubServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Job: make a video from a template: the ad gate, the photo upload, production and polling, download to the album. */
@RunWith(RobolectricTestRunner::class)
class MakeVideoTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun start() {
            GalleryStubServer.start()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()


    /**
     * The name, id, sample video URL and type go in as route extras, and the maker is built from
     * the recorded intent.
     */
    private fun openMaker(id: String, type: String): MakeActivity {
        ARouter.getInstance().build("/blessing/make").withString("name", "Template $id").withString("id", id)
            .withString("videoUrl", "${GalleryStubServer.baseUrl()}/files/sample$id.mp4").withString("type", type)
            .navigation(app)
        return Robolectric.buildActivity(MakeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * With content the bytes are written as they are; otherwise the file is a 40×40 JPEG of one
     * solid colour.
     */
    private fun photo(name: String, content: ByteArray? = null): File {
        val file = File(app.cacheDir, name)
        if (content != null) return file.apply { writeBytes(content) }
        val image = BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 40) for (y in 0 until 40) image.setRGB(x, y, 0x70a050)
        return file.also { ImageIO.write(image, "jpg", it) }
    }

    /** The upload screen the maker opened for request 1000, after the album picker returned [picked]. */
    private fun uploadScreen(maker: MakeActivity, picked: File): Pair<Intent, UploadActivity> {
        // Idling lets the work posted by the button tap run, so the upload request has been
        // recorded.
        shadowOf(Looper.getMainLooper()).idle()
        // The request code must be 1000, and its intent later carries the result back to the
        // maker.
        val request = shadowOf(maker).nextStartedActivityForResult
        assertEquals(1000, request.requestCode)
        val upload = Robolectric.buildActivity(UploadActivity::class.java, request.intent).setup().get()
        // Returns the picked file to the upload screen as the album result for request 1111, with
        // its Uri as data.
        shadowOf(upload).callOnActivityResult(1111, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        return request.intent to upload
    }

    @Test
    fun facePhotoBecomesAVideoSavedToTheAlbum() {
        val maker = openMaker("201", "face")
        val button = maker.findViewById<Button>(R.id.btnMake)
        // The button text changes once the config has been fetched; this is the text shown without
        // the ad gate.
        waitUntil("the ad flag") { button.text == "开始制作" }
        button.performClick()
        val (request, upload) = uploadScreen(maker, photo("me.jpg"))
        waitUntil("the face upload") { upload.faceOk }
        assertTrue(upload.imgUrl.endsWith(".jpg"))

        upload.findViewById<Button>(R.id.btnUpdate).performClick()
        // Production and polling can take a while, so this wait is given 20 instead of the
        // default.
        waitUntil("the production", 20) { upload.isFinishing }
        assertEquals(2000, shadowOf(upload).resultCode)
        val url = shadowOf(upload).resultIntent.getStringExtra("URL")!!
        assertTrue(url.endsWith(".mp4"))

        // Robolectric does not deliver the upload's result by itself, so it is handed to the maker
        // under the original request.
        shadowOf(maker).receiveResult(request, 2000, shadowOf(upload).resultIntent)
        assertEquals("下载到相册", button.text)
        button.performClick()
        waitUntil("the download", 20) { maker.isFinishing }
        // The last media-scan broadcast names the downloaded file, which must exist and be
        // non-empty.
        val scan = shadowOf(app).broadcastIntents.last { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        val saved = File(scan.data!!.path!!)
        assertTrue(saved.isFile && saved.length() > 0)
    }

    @Test
    fun wishTemplateGoesThroughTheAdGateAFailedProductionTakesANewPhotoAndAPhotoWithoutAFaceIsRefused() {
        // Turns on both ad flags; the finally block clears the override so later tests see the
        // default config.
        GalleryStubServer.override("getConfig", """{"code": 0, "msg": "", "data": {"face_ad": 1, "wish_ad": 1}}""")
        try {
            val wish = openMaker("301", "wish")
            val button = wish.findViewById<Button>(R.id.btnMake)
            waitUntil("the ad flag") { button.text == "看视频后免费制作" }
            // The stand-in rewarded ad closes at once; the maker goes on to the upload screen.
            button.performClick()
            val (_, upload) = uploadScreen(wish, photo("card.jpg"))
            waitUntil("the plain upload") { upload.faceOk }
            // Production fails once the server no longer holds the photo; a new upload then makes the video.
            GalleryStubServer.uploadDir().toFile().listFiles()!!.forEach { it.delete() }
            upload.findViewById<Button>(R.id.btnUpdate).performClick()
            waitUntil("the failed production") { !upload.faceOk }
            settle(2000)
            shadowOf(upload).callOnActivityResult(1111, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo("again.jpg"))))
            waitUntil("the new upload") { upload.faceOk }
            upload.findViewById<Button>(R.id.btnUpdate).performClick()
            waitUntil("the production", 20) { upload.isFinishing }
            assertEquals(2000, shadowOf(upload).resultCode)

            val face = openMaker("202", "face")
            // With face_ad set, the face template also shows the ad text before going on.
            face.findViewById<Button>(R.id.btnMake).let { b -> waitUntil("the face ad flag") { b.text == "看视频后免费制作" }; b.performClick() }
            val (_, noFace) = uploadScreen(face, photo("nothing.jpg", "no face".toByteArray()))
            // A non-image on a face template leaves faceOk false, shows a toast and changes the
            // hint text.
            waitUntil("the no-face message") { noFace.findViewById<TextView>(R.id.tvToust).text == "正确示例" && ShadowToast.shownToastCount() > 0 }
            assertTrue(!noFace.faceOk)
        } finally {
            GalleryStubServer.override("getConfig", null)
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anAlbumItemWithNoFileFreesTheScreenAndEachCameraPhotoIsUploadedAsTaken() {
        ARouter.getInstance().build("/upload/image").withString("id", "201").withString("type", "face").navigation(app)
        val upload = Robolectric.buildActivity(UploadActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The store holds no file for this content Uri; afterwards no dialog may be left showing.
        shadowOf(upload).callOnActivityResult(1111, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/media/404")))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        for (colour in listOf(0xcc2020, 0x2040cc)) {
            // On the first loop there is no earlier upload, so the wait below compares against an
            // empty string.
            val before = if (upload.faceOk) upload.imgUrl else ""
            // The alpha byte is set so the colour is opaque; the check below compares only the RGB
            // part.
            val taken = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(colour or 0xff000000.toInt()) }
            // Request 2222 returns the taken bitmap itself under "data", not a file.
            shadowOf(upload).callOnActivityResult(2222, Activity.RESULT_OK, Intent().putExtra("data", taken))
            waitUntil("the camera upload") { upload.faceOk && upload.imgUrl != before }
            // The stub stores uploads by the last segment of imgUrl; the centre pixel of the
            // stored image must match the colour that was taken.
            val sent = ImageIO.read(GalleryStubServer.uploadDir().resolve(upload.imgUrl.substringAfterLast('/')).toFile())
            assertEquals(colour, sent.getRGB(20, 20) and 0xffffff)
        }
    }
}
