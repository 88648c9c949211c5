/*
 * Tests the beauty editor under Robolectric by routing to it with a Medium built from a temporary
 * solid JPEG, then building the activity from the intent the router recorded. The first test taps
 * parameter rows and slides the seek bar. It checks the shared FaceBeautyDataFactory.faceBeauty
 * values and the undo/redo button states as the history is walked, reset and left. The second test
 * saves photos of two shapes and checks the file's name, size, JPEG header, media scan and toast.
 * The third opens a Medium with an empty Uri and expects no photo and no file. The stub server
 * runs once for the whole class.
 */
package com.calvelin.gallery.android.ui.photo

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.SeekBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.gallery.constant.PathConfig
import app.gallery.model.Medium
import com.alibaba.android.arouter.launcher.ARouter
import com.faceunity.ui.seekbar.DiscreteSeekBar
import com.muniu.fnalbum.R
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
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import shared.app.gallery.core.beauty.FaceBeautyDataFactory
import stubserver.GalleryStubServer
import java.io.File
import java.time.Duration

/** Job: the beauty editor, opened by its route with a Medium as the licence gate does once granted. */
@RunWith(RobolectricTestRunner::class)
class PhotoPrettifyActivityTest {
    /**
     * Each test gets a fresh folder for its source JPEGs, deleted afterwards, so photos never leak
     * between tests.
     */
    @get:Rule
    val folder = TemporaryFolder()

    companion object {
        /** Before the app starts, so its reports go to the stand-in server. */
        @BeforeClass
        @JvmStatic
        fun start() {
            // Started before any activity is built, so every request the editor makes during the
            // class reaches the stub.
            GalleryStubServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stop() {
            GalleryStubServer.stop()
        }
    }

    /**
     * A getter rather than a stored value, so each assertion reads
     * FaceBeautyDataFactory.faceBeauty afresh instead of a reference captured when the test object
     * was created.
     */
    private val beauty get() = FaceBeautyDataFactory.faceBeauty

    /**
     * The size goes into the name, for example p320x240.jpg, so the two photos of the save loop
     * get separate files.
     */
    private fun photo(width: Int, height: Int): File =
        folder.newFile("p${width}x$height.jpg").writeSolidJpeg(width, height, Color.RED)

    /**
     * A plain host activity is needed because navigation(host) starts the editor through it;
     * Robolectric only records that start, so the intent is taken back and the editor is built and
     * set up from it here.
     */
    private fun open(uri: Uri): PhotoPrettifyActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ARouter.getInstance().build("/photo/prettify").withParcelable("data", Medium(1, "photo", uri)).navigation(host)
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(PhotoPrettifyActivity::class.java, intent).setup().get()
    }

    private fun tap(activity: Activity, list: Int, position: Int) {
        // The row must already be laid out; a missing holder fails on the !! instead of silently
        // clicking nothing.
        activity.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Moves the seek bar as a finger does and lets it go. */
    private fun slide(activity: Activity, progress: Int) {
        val bar = activity.findViewById<DiscreteSeekBar>(R.id.seekBar)
        // Sliding is only meaningful once the tapped parameter has made the bar visible, so that
        // is checked first.
        assertEquals(View.VISIBLE, bar.visibility)
        bar.progress = progress
        // Setting progress in code does not fire onStopTrackingTouch, which is where a release is
        // handled, so the private listener field is read by reflection and called directly.
        ReflectionHelpers.getField<SeekBar.OnSeekBarChangeListener>(bar, "mOnSeekBarChangeListener").onStopTrackingTouch(bar)
    }

    /**
     * Yields the pair (undo enabled, redo enabled), compared below with pairs such as true to
     * false.
     */
    private fun enabled(activity: Activity) =
        activity.findViewById<View>(R.id.ibBackoff).isEnabled to activity.findViewById<View>(R.id.ibForward).isEnabled

    @Test
    fun controlsChangeTheParametersAndUndoRedoResetWalkTheHistory() {
        val activity = open(Uri.fromFile(photo(320, 240)))
        // The surface view's background is the sign that the photo has loaded; the empty-Uri test
        // shows it stays null when there is none.
        waitUntilClockRuns { activity.findViewById<View>(R.id.glSurfaceView).background != null }
        assertEquals(false to false, enabled(activity))
        // The options menu has not been inflated yet, so the reset item cannot be found until the
        // main looper is idled further down.
        assertEquals(null, activity.findViewById<View>(R.id.menu_reset))

        tap(activity, R.id.recyclerActionParams, 2) // skin tab: blur, range 0..6
        // With progress on 0..100 and the 0..6 range from the comment above, 50 maps to 50 / 100 ×
        // 6 = 3.0; the single change enables undo only.
        slide(activity, 50)
        assertEquals(3.0, beauty.blurIntensity, 1e-9)
        assertEquals(true to false, enabled(activity))

        tap(activity, R.id.recyclerAction, 1) // shape tab
        tap(activity, R.id.recyclerActionParams, 10) // nose, 0..1
        // On the 0..1 nose range, progress 20 gives 0.2.
        slide(activity, 20)
        tap(activity, R.id.recyclerActionParams, 15) // long nose, both ways from 0.5
        slide(activity, 30)
        // The two-way parameter does not map linearly like the others: progress 30 is expected to
        // give 0.8 around its 0.5 default.
        assertEquals(0.2, beauty.noseIntensity, 1e-9)
        assertEquals(0.8, beauty.longNoseIntensity, 1e-9)

        // Undo takes back only the latest change, returning long nose to 0.5 while nose stays 0.2;
        // with one step to redo, both buttons are enabled.
        activity.findViewById<View>(R.id.ibBackoff).performClick()
        assertEquals(0.5, beauty.longNoseIntensity, 1e-9)
        assertEquals(true to true, enabled(activity))
        // Redo reapplies that one step, and the unchanged nose value shows that undo and redo move
        // a single entry at a time.
        activity.findViewById<View>(R.id.ibForward).performClick()
        assertEquals(0.8, beauty.longNoseIntensity, 1e-9)
        assertEquals(0.2, beauty.noseIntensity, 1e-9)

        // Idling the main looper lets the options menu inflate, so the reset item now exists.
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.menu_reset).performClick()
        // Reset restores every default (0, 0 and 0.5) and empties the history, so both buttons go
        // disabled.
        assertEquals(0.0, beauty.blurIntensity, 1e-9)
        assertEquals(0.0, beauty.noseIntensity, 1e-9)
        assertEquals(0.5, beauty.longNoseIntensity, 1e-9)
        assertEquals(false to false, enabled(activity))

        // The bar's back navigation leaves the editor once nothing is left to save.
        val bar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until bar.childCount).map(bar::getChildAt).filterIsInstance<ImageButton>().single().performClick()
        // The toolbar's only ImageButton is its navigation icon; with nothing left to save,
        // tapping it finishes the editor.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun saveWritesTheRenderedPhotoAsJpegIntoTheSaveFolderAndScansIt() {
        // A landscape and a portrait source, so the size check proves the saved image keeps the
        // source's orientation and dimensions.
        for ((width, height) in listOf(320 to 240, 180 to 400)) {
            // The save folder is shared rather than temporary, so the names already there are
            // recorded to pick out only the new file.
            val before = PathConfig.imageSaveDir().list().orEmpty().toSet()
            val activity = open(Uri.fromFile(photo(width, height)))
            activity.findViewById<View>(R.id.tvSave).performClick()
            // Waits for both the new file and the toast, since either may arrive first.
            waitUntilClockRuns { PathConfig.imageSaveDir().list().orEmpty().any { it !in before } && ShadowToast.getTextOfLatestToast() != null }

            val saved = PathConfig.imageSaveDir().listFiles()!!.single { it.name !in before }
            // Saved names are exactly 17 digits followed by .jpg.
            assertTrue(saved.name, saved.name.matches(Regex("\\d{17}\\.jpg")))
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(saved.path, bounds)
            assertEquals(width to height, bounds.outWidth to bounds.outHeight)
            // The bytes are masked with 0xFF to undo Byte's sign; FF D8 is the JPEG start-of-image
            // marker.
            assertEquals(listOf(0xFF, 0xD8), saved.readBytes().take(2).map { it.toInt() and 0xFF })
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.absolutePath))
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
            // Clears the recorded toasts so the next loop's wait cannot pass on this loop's toast.
            ShadowToast.reset()
        }
    }

    @Test
    fun aMediumWithoutPathShowsNoPhotoAndSavesNothing() {
        val before = PathConfig.imageSaveDir().list().orEmpty().toSet()
        // Uri.EMPTY has no path, so there is no photo to load or save.
        val activity = open(Uri.EMPTY)
        activity.findViewById<View>(R.id.tvSave).performClick()
        // Gives any pending save a full second of looper time before checking that nothing was
        // written.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals(null, activity.findViewById<View>(R.id.glSurfaceView).background)
        assertEquals(before, PathConfig.imageSaveDir().list().orEmpty().toSet())
        assertFalse(activity.isFinishing)
    }
}
