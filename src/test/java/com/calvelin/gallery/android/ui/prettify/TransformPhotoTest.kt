/*
 * Exercises the AI transform screens under Robolectric against GalleryStubServer. open() follows
 * an ARouter route to whichever BaseTransformPhotoActivity subclass the route names and builds it.
 * photo() writes a JPEG of one solid colour into the cache, and cameraReturns() hands its path
 * back as if the camera screen had answered request 1111. Uploads are counted by file name in the
 * server's upload directory before and after an action, so each check needs only the count to rise
 * by one. Saving is checked in PathConfig's image directory and in Robolectric's record of paths
 * passed to the media scanner.
 */
package com.calvelin.gallery.android.ui.prettify

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.gallery.constant.PathConfig
import com.alibaba.android.arouter.launcher.ARouter
import com.muniu.fnalbum.R
import testutil.waitUntil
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
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import stubserver.GalleryStubServer
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Jobs: the AI transforms from their parameters to the result, and saving the result behind the reward gate. */
@RunWith(RobolectricTestRunner::class)
class TransformPhotoTest {
    companion object {
        /** Before the application is made: AppContext points the common server's client at the stand-in. */
        @JvmStatic
        @BeforeClass
        fun start() {
            GalleryStubServer.start()
        }
    }


    /** Opens the routed screen the way a server URL does and returns it created and resumed. */
    private fun open(path: String): BaseTransformPhotoActivity {
        // navigation only records an intent; nothing is created until buildActivity runs.
        ARouter.getInstance().build(path).navigation(RuntimeEnvironment.getApplication())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<BaseTransformPhotoActivity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun photo(name: String, rgb: Int): File {
        // The image is 48 by 48 pixels, all of the given rgb value, for example 0xC08060; ImageIO
        // writes it as JPEG to cacheDir/name.
        val image = BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 48) for (y in 0 until 48) image.setRGB(x, y, rgb)
        return File(RuntimeEnvironment.getApplication().cacheDir, name).also { ImageIO.write(image, "jpg", it) }
    }

    /** What the camera screen returns for request 1111. */
    private fun cameraReturns(activity: Activity, file: File) {
        // The path travels in the "data" extra as a string, and the screen handles it in
        // onActivityResult.
        shadowOf(activity).callOnActivityResult(1111, Activity.RESULT_OK, Intent().putExtra("data", file.absolutePath))
    }

    /**
     * Counts the files whose names contain "-" + endpoint + "."; list() gives null when the
     * directory does not exist, and the !! then throws.
     */
    private fun uploads(endpoint: String) =
        GalleryStubServer.uploadDir().toFile().list()!!.count { it.contains("-$endpoint.") }

    @Test
    fun transformsPhotosAndSavesTheResultAfterTheRewardGate() {
        val younger = open("/transform/younger")
        // The skills panel turns visible once the parameters have arrived. This kind shows no
        // style rows, so its adapter stays empty.
        waitUntil("the parameters") { younger.findViewById<View>(R.id.llTransformSkills).visibility == View.VISIBLE }
        assertEquals(0, younger.photoAdapter.itemCount)
        waitUntil("the before image") { younger.findViewById<ImageView>(R.id.ivTransformBefore).drawable != null }

        // Counted before the photo goes in, so the check after it can compare.
        val before = uploads("personPhotoEdit")
        cameraReturns(younger, photo("face1.jpg", 0xC08060))
        // The loading popup exists as soon as the photo comes back, before the upload has ended.
        assertNotNull(younger.loadingPopup)
        // The ?. chain yields null, which keeps the wait going, until the result fragment, its
        // view and its image all exist.
        waitUntil("the result") { younger.resultFragment?.view?.findViewById<ImageView>(R.id.ivTransformResult)?.drawable != null }
        assertEquals(before + 1, uploads("personPhotoEdit"))
        // The transform screen's container stays hidden while the result is showing.
        assertEquals(View.GONE, younger.findViewById<View>(R.id.transformContainer).visibility)
        // The popup now offers the result; its button closes it and goes through the reward gate.
        younger.loadingPopup!!.findViewById<Button>(R.id.btnResult).performClick()
        // Waits for the popup's dialog to stop showing after its button is clicked.
        waitUntil("the popup to close") { !younger.loadingPopup!!.dialog.isShowing }

        // Save: the first tap goes through the reward gate (the stand-in ad closes at once), the second saves.
        val result = younger.resultFragment!!
        val save = result.requireView().findViewById<Button>(R.id.btnSaveToAlbum)
        // The first tap does not save. It reopens the popup, and the popup's button passes the
        // reward gate.
        save.performClick()
        younger.loadingPopup!!.findViewById<Button>(R.id.btnResult).performClick()
        // directSave turns true once the gate is passed; from then on a tap saves straight away.
        waitUntil("the reward gate") { result.directSave }
        // No progress dialog may be left showing after the gate.
        assertFalse(ShadowDialog.getShownDialogs().any { it is ProgressDialog && it.isShowing })
        // A missing directory gives list() null, which counts as 0 files.
        val saved = PathConfig.UriConstant.getImageDir().list()?.size ?: 0
        save.performClick()
        waitUntil("the saved image") { (PathConfig.UriConstant.getImageDir().list()?.size ?: 0) > saved }
        // The newest file by modification time is taken as the one just saved.
        val file = PathConfig.UriConstant.getImageDir().listFiles()!!.maxByOrNull { it.lastModified() }!!
        // The saved path must reach the media scanner, so that the gallery lists it.
        waitUntil("the scan") { ShadowMediaScannerConnection.getSavedPaths().contains(file.absolutePath) }
        // ImageIO.read returns null for a file it cannot decode, so this checks that a real image
        // was written.
        assertNotNull(ImageIO.read(file))

        // Continue closes the result and shows the screen again.
        result.requireView().findViewById<Button>(R.id.btnContinue).performClick()
        // Continue removes the result fragment, so the reference becomes null.
        assertNull(younger.resultFragment)
        assertEquals(View.VISIBLE, younger.findViewById<View>(R.id.transformContainer).visibility)

        // A second kind on a second photo: the chosen style's param goes to the style endpoint.
        val style = open("/transform/style")
        // The style kind gets two styles, so both the adapter and the visible list hold two rows.
        waitUntil("the style parameters") { style.photoAdapter.itemCount == 2 }
        assertEquals(2, style.findViewById<RecyclerView>(R.id.recyclerTransformStyle).childCount)
        // Tapping row 1 selects it, and the upload that follows carries that style's parameter.
        style.findViewById<RecyclerView>(R.id.recyclerTransformStyle).let { it.getChildAt(1).performClick() }
        assertEquals(1, style.photoAdapter.selectedPosition)
        val styled = uploads("photoStyle")
        cameraReturns(style, photo("face2.jpg", 0x406080))
        waitUntil("the style result") { style.resultFragment != null }
        // Exactly one more upload reached the style endpoint.
        assertEquals(styled + 1, uploads("photoStyle"))
    }

    @Test
    fun aPhotoWithoutAFaceShowsTheServersMessage() {
        val cartoon = open("/transform/cartoon")
        waitUntil("the parameters") { cartoon.photoAdapter.itemCount > 0 }
        // A text file with a .jpg name. The upload still happens, and the reply reports a failure.
        val notAPhoto = File(RuntimeEnvironment.getApplication().cacheDir, "note.jpg").apply { writeText("no face here") }
        cameraReturns(cartoon, notAPhoto)
        waitUntil("the failure") { ShadowToast.getTextOfLatestToast() != null }
        // The toast shows the server's message text exactly as sent.
        assertEquals("未检测到人脸", ShadowToast.getTextOfLatestToast())
        assertNull(cartoon.resultFragment)
        // After the failure the loading dialog is closed and no result is shown.
        assertTrue(!cartoon.loadingPopup!!.dialog.isShowing)
    }

    @Test
    fun resultScreenShowsAndSavesTheImage() {
        // The result screen takes its image URL and the transform name straight from the route's
        // extras.
        ARouter.getInstance().build("/transform/result")
            .withString("imageUrl", "${GalleryStubServer.baseUrl()}/files/result-gender.jpg")
            .withString("transform", "GENDER").navigation(RuntimeEnvironment.getApplication())
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val screen = Robolectric.buildActivity(TransformResultActivity::class.java, intent).setup().get()
        waitUntil("the image") { screen.findViewById<ImageView>(R.id.ivTransformResult).drawable != null }
        // With the server gone the image cannot be fetched: the save reports failure and closes its dialog.
        GalleryStubServer.stop()
        // The finally block restarts the server even if the wait fails, so the other tests find it
        // running.
        try {
            screen.findViewById<Button>(R.id.btnSaveToAlbum).performClick()
            // The closing of the save dialog marks the end of the failed attempt.
            waitUntil("the failure") { !ShadowDialog.getLatestDialog().isShowing }
        } finally {
            GalleryStubServer.start()
        }
        // Counted after the failed save, so only the second attempt can raise the count.
        val saved = PathConfig.UriConstant.getImageDir().list()?.size ?: 0
        screen.findViewById<Button>(R.id.btnSaveToAlbum).performClick()
        waitUntil("the saved image") { (PathConfig.UriConstant.getImageDir().list()?.size ?: 0) > saved }
        screen.findViewById<Button>(R.id.btnContinue).performClick()
        // Continue finishes the result screen.
        assertTrue(screen.isFinishing)
    }
}
