/*
 * Tests the full-screen preview as reached from the Photos grid. Before each test, a
 * FakeMediaStore is filled with a photo, a clip and a GIF on consecutive days, and the photo's
 * file is replaced by an EXIF-only JPEG. Each test taps the photo's row and builds
 * PhotoPreviewActivity from the intent the grid started. The tests then page through and toggle
 * full screen, check file closing and recreation, delete every item, toggle the shared selection
 * in choice mode, and open with nothing selected. The stub server is started and stopped around
 * each test.
 */
package com.calvelin.gallery.android.ui.photo

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.gallery.model.Medium
import com.alibaba.android.arouter.launcher.ARouter
import com.calvelin.gallery.android.data.SelectionManager
import com.calvelin.gallery.android.widgets.CheckView
import com.calvelin.gallery.android.widgets.player.VideoPlayer
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.muniu.fnalbum.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.GalleryStubServer
import testutil.FakeMediaStore
import testutil.FakeMediaStore.Companion.add
import testutil.waitUntil
import java.io.File
import java.util.Calendar

/** Job: the full-screen preview pages through photo, video and GIF pages of the grid's items. */
@RunWith(RobolectricTestRunner::class)
class PhotoPreviewTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Lazy because the rule creates folder.root only when the test starts, after this object has
     * been constructed.
     */
    private val camera by lazy { File(folder.root, "DCIM/Camera") }
    private lateinit var store: FakeMediaStore

    /**
     * All three items share the same month and noon and differ only by day, so a higher day means
     * a newer item.
     */
    private fun at(day: Int): Long =
        Calendar.getInstance().apply { set(2024, Calendar.MARCH, day, 12, 0, 0) }.timeInMillis

    /** A JPEG that holds only an EXIF block whose orientation says "turn 90° clockwise". */
    private val exifJpeg = byteArrayOf(
        0xFF, 0xD8, 0xFF, 0xE1, 0x00, 0x22, 'E'.code, 'x'.code, 'i'.code, 'f'.code, 0, 0,
        'M'.code, 'M'.code, 0x00, 0x2A, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0,
        0xFF, 0xD9
    ).let { bytes -> ByteArray(bytes.size) { bytes[it].toByte() } }

    /**
     * Shadows Kotlin's byteArrayOf inside this class so the table above can list unsigned Int
     * literals; it returns the Ints unchanged.
     */
    private fun byteArrayOf(vararg v: Int) = v

    @After
    fun stop() {
        GalleryStubServer.stop()
    }

    @Before
    fun media() {
        // Started per test here, and paired with the stop in the @After method.
        GalleryStubServer.start()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        store = FakeMediaStore.install()
        store.add(File(camera, "photo.jpg"), "image/jpeg", at(3))
        // The EXIF-only bytes are written after the item is registered, replacing the file's
        // content.
        File(camera, "photo.jpg").writeBytes(exifJpeg)
        store.add(File(camera, "clip.mp4"), "video/mp4", at(2))
        // Days 3, 2 and 1 make the photo newest, then the clip, then the GIF.
        store.add(File(camera, "anim.gif"), "image/gif", at(1))
    }

    /** Opens the grid the way [host] is given, taps the photo and opens the preview it asks for. */
    private fun tapPhotoIn(host: FragmentActivity, grid: SimplePhotoFragment): PhotoPreviewActivity {
        // Six rows means three items plus one day header each; the photo, being newest, is at row
        // 1 under the first header.
        waitUntil { grid.adapter.data.size == 6 }
        val photoRow = grid.requireView().findViewById<RecyclerView>(R.id.recyclerPhoto).findViewHolderForAdapterPosition(1)!!
        photoRow.itemView.performClick()
        // The grid only requests the preview; the recorded intent is taken back and the activity
        // is built from it.
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(PhotoPreviewActivity::class.java, intent).setup().get()
    }

    private fun photosTab(): PhotoPreviewActivity {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = ARouter.getInstance().build("/photo/fragment").navigation() as SimplePhotoFragment
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return tapPhotoIn(host, tab)
    }

    private fun PhotoPreviewActivity.page(name: String): Fragment =
        supportFragmentManager.fragments.first { it.arguments?.getParcelable<Medium>("data")?.name == name }

    private fun confirm() {
        // button1 is the dialog's positive button, so this accepts whatever the latest dialog
        // asks.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
    }

    @Test
    fun swipesThroughPhotoVideoAndGifPagesAndTapAndTheVideoButtonToggleFullScreen() {
        val preview = photosTab()
        val pager = preview.findViewById<ViewPager>(R.id.photoPager)
        // One page per item, opened on the tapped photo at index 0.
        assertEquals(3, pager.adapter!!.count)
        assertEquals(0, pager.currentItem)
        val photo = preview.page("photo.jpg") as PhotoItemFragment
        val image = photo.requireView().findViewById<SubsamplingScaleImageView>(R.id.scaleImageView)
        // The turn is applied asynchronously once the file's orientation has been read, so it is
        // awaited before the assertion.
        waitUntil { image.orientation == SubsamplingScaleImageView.ORIENTATION_90 }
        assertEquals(SubsamplingScaleImageView.ORIENTATION_90, image.orientation)

        image.performClick()
        // A single tap on the image hides the action bar, and a second tap shows it again.
        waitUntil { !preview.supportActionBar!!.isShowing }
        assertFalse(preview.supportActionBar!!.isShowing)
        image.performClick()
        waitUntil { preview.supportActionBar!!.isShowing }
        assertTrue(preview.supportActionBar!!.isShowing)

        pager.currentItem = 1
        waitUntil { true }
        val player = (preview.page("clip.mp4") as VideoItemFragment).requireView().findViewById<VideoPlayer>(R.id.videoPlayer)
        player.findViewById<View>(R.id.ivFullScreen).performClick()
        assertTrue(player.isFullScreen())
        // The button looked up from the activity leaves full screen, and the action layout is
        // hidden afterwards.
        preview.findViewById<View>(R.id.ivFullScreen).performClick()
        assertFalse(player.isFullScreen())
        assertEquals(View.GONE, preview.findViewById<View>(R.id.actionLayout).visibility)
        pager.currentItem = 2
        waitUntil { true }
        assertTrue(preview.page("anim.gif") is GifItemFragment)
    }

    @Test
    fun thePhotoPageClosesTheFileItReadsItsTurnFromAndTurningTheDeviceKeepsThePages() {
        val preview = photosTab()
        val image = (preview.page("photo.jpg") as PhotoItemFragment).requireView().findViewById<SubsamplingScaleImageView>(R.id.scaleImageView)
        waitUntil { image.orientation == SubsamplingScaleImageView.ORIENTATION_90 }
        // Passes only once the store reports every opened file as closed.
        waitUntil("every file closed") { store.allClosed() }

        // recreate() drives the activity through a configuration change; it must neither finish
        // nor lose pages.
        val turned = Robolectric.buildActivity(PhotoPreviewActivity::class.java, preview.intent).setup().recreate().get()
        assertFalse(turned.isFinishing)
        assertEquals(3, turned.findViewById<ViewPager>(R.id.photoPager).adapter!!.count)
    }

    @Test
    fun deletingRemovesThePageAndTheLastOneClosesTheScreen() {
        val preview = photosTab()
        val pager = preview.findViewById<ViewPager>(R.id.photoPager)

        // The first delete goes through the text button and its confirmation; the page and the
        // file both disappear.
        preview.findViewById<TextView>(R.id.tvDelete).performClick()
        confirm()
        waitUntil { pager.adapter!!.count == 2 }
        assertEquals(2, pager.adapter!!.count)
        assertFalse(File(camera, "photo.jpg").exists())

        // The remaining pages are deleted through the menu item, each confirmation lowering the
        // count by one.
        repeat(2) {
            val left = pager.adapter!!.count
            shadowOf(preview).clickMenuItem(R.id.menu_delete)
            confirm()
            waitUntil { pager.adapter!!.count == left - 1 }
        }
        // Deleting the last page closes the preview.
        assertTrue(preview.isFinishing)
        assertFalse(File(camera, "clip.mp4").exists())
        assertFalse(File(camera, "anim.gif").exists())
    }

    @Test
    fun inChoiceModeTheCheckBoxTogglesTheSharedSelection() {
        // The choice_mode extra opens the media screen in picking mode, which shows the check box
        // on the preview.
        val picker = Robolectric.buildActivity(
            MediaActivity::class.java, Intent().putExtra("choice_mode", true)
        ).setup().get()
        val grid = picker.supportFragmentManager.fragments.filterIsInstance<SimplePhotoFragment>().single()
        val preview = tapPhotoIn(picker, grid)
        // The photo is taken from SelectionManager's shared list, the same list the check box
        // edits.
        val photo = SelectionManager.selectedMedia().first { it.name == "photo.jpg" }
        val checkBox = preview.findViewById<CheckView>(R.id.checkBox)
        assertEquals(View.VISIBLE, checkBox.visibility)

        checkBox.performClick()
        assertTrue(SelectionManager.isSelected(photo))
        assertTrue(checkBox.isChecked)
        checkBox.performClick()
        assertFalse(SelectionManager.isSelected(photo))
    }

    @Test
    fun withNothingToShowThePreviewCloses() {
        // With the shared list empty and no extras, the preview has nothing to show and finishes
        // during setup.
        SelectionManager.update(emptyList())
        val preview = Robolectric.buildActivity(PhotoPreviewActivity::class.java).setup().get()
        assertTrue(preview.isFinishing)
    }
}
