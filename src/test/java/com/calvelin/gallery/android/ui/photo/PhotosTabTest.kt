/*
 * Tests the Photos tab, obtained through its "/photo/fragment" route and added to a bare
 * FragmentActivity, against a FakeMediaStore. The first test checks that items are grouped under a
 * header per day, with newer days first and newer items first within a day, and that a change
 * notification on the image Uri reloads the list. The second checks that an empty store leaves the
 * adapter empty and hides the grid.
 */
package com.calvelin.gallery.android.ui.photo

import android.Manifest
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.gallery.constant.UriConstant
import app.gallery.model.Medium
import com.alibaba.android.arouter.launcher.ARouter
import com.calvelin.gallery.android.data.entity.ThumbnailSection
import com.muniu.fnalbum.R
import org.junit.Assert.assertEquals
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
import testutil.FakeMediaStore
import testutil.FakeMediaStore.Companion.add
import testutil.waitUntil
import java.io.File
import java.util.Calendar

/** Job: the Photos tab lists every photo and video under a header per day, newest first. */
@RunWith(RobolectricTestRunner::class)
class PhotosTabTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Milliseconds are zeroed so that at(day, 0) equals the exact millis that the day headers show
     * as text.
     */
    private fun at(day: Int, hour: Int): Long =
        Calendar.getInstance().apply { set(2024, Calendar.MARCH, day, hour, 0, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis

    @Before
    fun grant() {
        // Storage permissions are granted before each test, so the tab can read the store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    private fun openTab(): SimplePhotoFragment {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = ARouter.getInstance().build("/photo/fragment").navigation() as Fragment
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return tab as SimplePhotoFragment
    }

    /**
     * Every adapter entry is either a Medium or a ThumbnailSection; any other type fails the cast.
     */
    private fun shown(tab: SimplePhotoFragment) = tab.adapter.data.map {
        if (it is Medium) it.name else (it as ThumbnailSection).section
    }

    @Test
    fun photosAndVideosGroupedByDayAndReloadedOnChange() {
        val store = FakeMediaStore.install()
        val camera = File(folder.root, "DCIM/Camera")
        store.add(File(camera, "a.jpg"), "image/jpeg", at(1, 9))
        store.add(File(camera, "b.mp4"), "video/mp4", at(2, 10))
        store.add(File(camera, "c.gif"), "image/gif", at(2, 8))

        val tab = openTab()
        // Five entries: three items and two day headers.
        waitUntil { tab.adapter.data.size == 5 }

        // Day 2 comes first; within it b.mp4 (10:00) precedes c.gif (08:00), then day 1 with
        // a.jpg.
        assertEquals(
            listOf(at(2, 0).toString(), "b.mp4", "c.gif", at(1, 0).toString(), "a.jpg"),
            shown(tab)
        )
        val grid = tab.requireView().findViewById<RecyclerView>(R.id.recyclerPhoto)
        assertEquals(View.VISIBLE, grid.visibility)
        // All five rows are laid out as children of the grid.
        assertEquals(5, grid.childCount)

        store.add(File(camera, "d.jpg"), "image/jpeg", at(3, 9))
        // Adding to the store alone changes nothing; the notification on the image Uri is what
        // triggers the reload.
        RuntimeEnvironment.getApplication().contentResolver.notifyChange(UriConstant.getImageUri(), null)
        // Seven entries: four items plus a new day 3 header, which puts d.jpg at index 1.
        waitUntil { tab.adapter.data.size == 7 }
        assertEquals("d.jpg", shown(tab)[1])
    }

    @Test
    fun noMediaShowsTheEmptyView() {
        FakeMediaStore.install()
        val tab = openTab()
        val grid = tab.requireView().findViewById<RecyclerView>(R.id.recyclerPhoto)
        // Passes once the tab has switched to its empty view by hiding the grid.
        waitUntil { grid.visibility == View.GONE }
        assertTrue(tab.adapter.data.isEmpty())
        assertEquals(View.GONE, grid.visibility)
    }
}
