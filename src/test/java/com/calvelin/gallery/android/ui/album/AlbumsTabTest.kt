/*
 * Checks the Albums tab fragment, fetched by ARouter path and added to a plain FragmentActivity.
 * The FakeMediaStore behind it holds a camera photo, a screenshot, a video and one photo in the
 * custom album Trip, and Party exists as an empty folder. albums() flattens the tab's adapter into
 * "name:count" strings for albums and "# name" for section headings, so list assertions read as
 * text. Further tests cover Album equality and the separate AlbumActivity list.
 */
package com.calvelin.gallery.android.ui.album

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.gallery.constant.PathConfig
import app.gallery.model.Album
import com.alibaba.android.arouter.launcher.ARouter
import com.calvelin.gallery.android.adapter.AlbumAdapter
import com.calvelin.gallery.android.adapter.AlbumListAdapter
import com.calvelin.gallery.android.data.entity.AlbumSection
import com.calvelin.gallery.android.data.event.RefreshAlbumEvent
import com.dorromex.baselib.utils.RxBus
import com.muniu.fnalbum.R
import album.query.AlbumLoader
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.FakeMediaStore
import testutil.FakeMediaStore.Companion.add
import testutil.waitUntil
import java.io.File

/** Jobs: the Albums tab lists system and custom albums with counts; a new album is made from it. */
@RunWith(RobolectricTestRunner::class)
class AlbumsTabTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Set by openTab; activities started from the tab are read from its shadow.
     */
    private lateinit var host: FragmentActivity

    @Before
    fun media() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val store = FakeMediaStore.install()
        store.add(File(folder.root, "DCIM/Camera/photo.jpg"), "image/jpeg", 4_000_000)
        store.add(File(folder.root, "Pictures/Screenshots/shot.png"), "image/png", 3_000_000)
        store.add(File(folder.root, "Movies/clip.mp4"), "video/mp4", 2_000_000)
        store.add(File(PathConfig.albumDir(), "Trip/beach.jpg"), "image/jpeg", 1_000_000)
        File(PathConfig.albumDir(), "Party").mkdirs()
    }

    private fun openTab(): Fragment {
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = ARouter.getInstance().build("/album/fragment").navigation() as Fragment
        // commitNow attaches the fragment synchronously, so its view exists when openTab returns.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return tab
    }

    private fun Fragment.albums(): List<String> {
        val adapter = requireView().findViewById<RecyclerView>(R.id.recyclerSystemAlbum).adapter as AlbumAdapter
        // Any item that is not an Album is cast to AlbumSection, so a third item type would throw
        // ClassCastException here.
        return adapter.data.map { if (it is Album) "${it.displayName}:${it.count}" else "# " + (it as AlbumSection).name }
    }

    private fun typeAlbumName(name: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etAlbumName).setText(name)
        dialog.findViewById<View>(android.R.id.button1).performClick()
        waitUntil { true }
    }

    @Test
    fun systemAlbumsThenCustomOnesWithCountsReloadedOnTheRefreshEvent() {
        val tab = openTab()
        // A size above 1 means the list holds more than its first row.
        waitUntil { tab.albums().size > 1 }
        val shown = tab.albums()
        // Indexes 0 and 6 are not checked by value. The five system albums sit between them, and
        // the first of them counts all four media. Custom albums follow index 6 in any order, for
        // 9 rows in all.
        assertEquals(listOf("全部:4", "截屏录屏:1", "相机:1", "视频:1", "其他:1"), shown.subList(1, 6))
        assertEquals(setOf("Trip:1", "Party:0"), shown.drop(7).toSet())
        assertEquals(8 + 1, shown.size)

        // A folder created only on disk shows up once the refresh event makes the tab reload.
        File(PathConfig.albumDir(), "Zoo").mkdirs()
        RxBus.getInstance().post(RefreshAlbumEvent())
        waitUntil { tab.albums().size == 10 }
        assertTrue(tab.albums().contains("Zoo:0"))
    }

    @Test
    fun createAlbumRefusesAnExistingNameThenMakesTheFolderAndOpensIt() {
        val tab = openTab()
        waitUntil { tab.albums().size > 1 }
        // The framework Toolbar is looked up here, not the AppCompat one.
        val toolbar = tab.requireView().findViewById<Toolbar>(R.id.toolBar)

        toolbar.menu.performIdentifierAction(R.id.menu_album_add, 0)
        // Trip already exists, so the name is refused with a toast and the dialog stays open for
        // the next try.
        typeAlbumName("Trip")
        assertEquals("该目录已存在", ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        typeAlbumName("Cats")
        // Waits for AlbumItemActivity to be started; the new folder must exist by then.
        waitUntil { shadowOf(host).peekNextStartedActivity() != null }
        assertTrue(File(PathConfig.albumDir(), "Cats").isDirectory)
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(AlbumItemActivity::class.java.name, opened.component!!.className)
        assertEquals("Cats", opened.getParcelableExtra<Album>("data")!!.displayName)
        waitUntil { tab.albums().any { it.startsWith("Cats") } }
    }

    @Test
    fun anAlbumIsTheSameFolderWhateverItsCountAndNeverASection() {
        val trip = AlbumLoader().loadAlbums(RuntimeEnvironment.getApplication()).filterIsInstance<Album>().first { it.displayName == "Trip" }
        // Equality and hashCode ignore count: a copy with count 2 still matches the loaded Trip,
        // which has count 1, inside a HashSet.
        assertTrue(Album(trip.albumId, displayName = "Trip", count = 2, folderPath = trip.folderPath) in hashSetOf(trip))
        assertFalse(trip.equals(AlbumSection("新建相册")))
    }

    @Test
    fun theAlbumListPageShowsTheSameAlbums() {
        val page = Robolectric.buildActivity(AlbumActivity::class.java, Intent()).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerList).adapter as AlbumListAdapter
        waitUntil { list.data.isNotEmpty() }
        // Compared as a set, so order is not checked; the names match the albums the tab shows.
        assertEquals(setOf("全部", "截屏录屏", "相机", "视频", "其他", "Trip", "Party"), list.data.map { it.displayName }.toSet())
    }
}
