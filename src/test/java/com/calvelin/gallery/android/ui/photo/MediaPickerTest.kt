/*
 * Builds MediaActivity from different intents and checks which media its SimplePhotoFragment lists
 * and what it returns. A single pick comes back as the tapped item's uri in the result intent.
 * Choice mode returns RESULT_OK and leaves the chosen items in SelectionManager for the caller to
 * read. The store holds a JPEG and an MP4 under DCIM/Camera and a GIF under Download.
 */
package com.calvelin.gallery.android.ui.photo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.gallery.model.Medium
import com.calvelin.gallery.android.data.SelectionManager
import com.muniu.fnalbum.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testutil.FakeMediaStore
import testutil.FakeMediaStore.Companion.add
import testutil.waitUntil
import java.io.File

/** Job: the media picker returns one picked item, or a chosen set through the shared selection. */
@RunWith(RobolectricTestRunner::class)
class MediaPickerTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun media() {
        // SelectionManager is reached statically and keeps its state between tests, so it is
        // emptied first.
        SelectionManager.clear()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val store = FakeMediaStore.install()
        store.add(File(folder.root, "DCIM/Camera/photo.jpg"), "image/jpeg", 3_000_000)
        store.add(File(folder.root, "DCIM/Camera/clip.mp4"), "video/mp4", 2_000_000)
        // The fourth number sets listing order, largest first: photo, then clip, then anim.
        store.add(File(folder.root, "Download/anim.gif"), "image/gif", 1_000_000)
    }

    private fun open(intent: Intent): Pair<MediaActivity, SimplePhotoFragment> {
        val picker = Robolectric.buildActivity(MediaActivity::class.java, intent).setup().get()
        // single() fails unless exactly one grid fragment is attached.
        val grid = picker.supportFragmentManager.fragments.filterIsInstance<SimplePhotoFragment>().single()
        waitUntil { grid.adapter.data.isNotEmpty() }
        return picker to grid
    }

    private fun SimplePhotoFragment.media() = adapter.data.filterIsInstance<Medium>()

    /**
     * indexOf over the full data keeps heading rows counted, matching adapter positions; !! fails
     * if the row is not laid out.
     */
    private fun SimplePhotoFragment.row(medium: Medium): View =
        requireView().findViewById<RecyclerView>(R.id.recyclerPhoto)
            .findViewHolderForAdapterPosition(adapter.data.indexOf(medium))!!.itemView

    @Test
    fun anOutsidePickOfImagesReturnsTheTappedUri() {
        val (picker, grid) = open(Intent(Intent.ACTION_PICK).setType("image/*"))
        assertEquals(listOf("photo.jpg", "anim.gif"), grid.media().map { it.name })

        val gif = grid.media()[1]
        grid.row(gif).performClick()

        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(gif.uri, shadowOf(picker).resultIntent.data)
    }

    @Test
    fun anOutsidePickOfVideosInOneAlbumListsOnlyThose() {
        val (_, videos) = open(Intent(Intent.ACTION_PICK).setType("video/*"))
        assertEquals(listOf("clip.mp4"), videos.media().map { it.name })

        // The album is chosen by id, given here as the folder name's String.hashCode as a Long.
        // The list holds both Camera items and not the GIF from Download.
        val (_, camera) = open(Intent().putExtra("albumId", "Camera".hashCode().toLong()).putExtra("isPick", true))
        assertEquals(listOf("photo.jpg", "clip.mp4"), camera.media().map { it.name })
    }

    @Test
    fun choiceModeReturnsTheSelectionAndRefusesAnEmptyOne() {
        val (picker, grid) = open(Intent().putExtra("choice_mode", true).putExtra("title", "Pick"))
        assertEquals("Pick", picker.title)

        shadowOf(picker).clickMenuItem(R.id.menu_complete)
        // An empty selection is refused with a toast and the picker stays open.
        assertEquals("还未选择照片哦", ShadowToast.getTextOfLatestToast())
        assertFalse(picker.isFinishing)

        val photo = grid.media().first { it.name == "photo.jpg" }
        // In choice mode the checkbox, not the row itself, adds the item to the selection.
        grid.row(photo).findViewById<View>(R.id.cbGridPhoto).performClick()
        shadowOf(picker).clickMenuItem(R.id.menu_complete)

        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertEquals(listOf(photo), SelectionManager.selectedList())
    }
}
