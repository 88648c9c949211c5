/*
 * Drives AlbumItemActivity under Robolectric against a FakeMediaStore. The store holds two photos
 * in the custom album Trip, plus a photo and a video in a camera folder under the rule's temporary
 * root. Each test opens the page through open, which loads the album the same way the albums tab
 * does. It then works the More popup through popup and choose; by position the popup's entries are
 * add photos, select mode, rename and delete. Picker results are simulated by filling the shared
 * SelectionManager and handing the page a result. Checks look at files on disk, the grid adapter,
 * the media scanner shadow and the latest dialog or toast.
 */
package com.calvelin.gallery.android.ui.album

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import album.query.AlbumLoader
import app.gallery.constant.PathConfig
import app.gallery.constant.UriConstant
import app.gallery.model.Album
import app.gallery.model.Medium
import com.calvelin.gallery.android.data.SelectionManager
import com.calvelin.gallery.android.data.event.RefreshAlbumEvent
import com.calvelin.gallery.android.ui.photo.MediaActivity
import com.calvelin.gallery.android.ui.photo.SimplePhotoFragment
import com.dorromex.baselib.utils.RxBus
import com.muniu.fnalbum.R
import io.reactivex.rxjava3.functions.Consumer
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
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import testutil.FakeMediaStore
import testutil.FakeMediaStore.Companion.add
import testutil.waitUntil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/** Jobs: one album page, its popup's four actions, adding photos, rename, delete, multi-select. */
@RunWith(RobolectricTestRunner::class)
class AlbumPageTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val trip by lazy { File(PathConfig.albumDir(), "Trip") }
    private val camera by lazy { File(folder.root, "DCIM/Camera") }
    /**
     * Both are set only by open, so any helper that reads page or grid must run after it.
     */
    private lateinit var page: AlbumItemActivity
    private lateinit var grid: SimplePhotoFragment

    /**
     * Runs before each test. It grants storage permissions, replaces the media store and registers
     * four items. Party is made as an empty folder with no media, and the rename test still
     * expects that name to be refused.
     */
    @Before
    fun store() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val store = FakeMediaStore.install()
        // Later assertions treat these entries as files on disk: camera/photo.jpg is copied and
        // then moved. The grid lists them by this number, largest first, so beach at 4_000_000
        // comes before sea at 3_000_000.
        store.add(File(trip, "beach.jpg"), "image/jpeg", 4_000_000)
        store.add(File(trip, "sea.jpg"), "image/jpeg", 3_000_000)
        store.add(File(camera, "photo.jpg"), "image/jpeg", 2_000_000)
        store.add(File(camera, "clip.mp4"), "video/mp4", 1_000_000)
        File(PathConfig.albumDir(), "Party").mkdirs()
    }

    /** Opens the album page with the album the albums tab hands over. */
    private fun open(name: String) {
        // first throws if no loaded album has that display name, and single below throws unless
        // the page hosts exactly one SimplePhotoFragment.
        val album = AlbumLoader().loadAlbums(RuntimeEnvironment.getApplication())
            .filterIsInstance<Album>().first { it.displayName == name }
        page = Robolectric.buildActivity(AlbumItemActivity::class.java, Intent().putExtra("data", album)).setup().get()
        grid = page.supportFragmentManager.fragments.filterIsInstance<SimplePhotoFragment>().single()
        // Waits for the grid's first load; data also holds non-Medium rows such as day headings,
        // which media() filters out.
        waitUntil { grid.adapter.data.isNotEmpty() }
        assertEquals(name, page.findViewById<Toolbar>(R.id.toolBar).title)
    }

    /**
     * Depth-first in child order: each child is tested before its own children are searched, the
     * first view of the given type wins, and null comes back if the tree has none.
     */
    private fun <T : View> ViewGroup.find(type: Class<T>): T? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (type.isInstance(child)) return type.cast(child)
            (child as? ViewGroup)?.find(type)?.let { return it }
        }
        return null
    }

    /** Taps entry [position] of the popup or bottom list on screen. */
    private fun choose(position: Int) {
        // The condition is already true, so these calls only give waitUntil's pending work a turn
        // before and after the tap.
        waitUntil { true }
        // Only the most recent dialog is searched, so the popup or bottom list must be the latest
        // one shown; the !! calls fail the test if the list or the row is not there yet.
        val list = (ShadowDialog.getLatestDialog().window!!.decorView as ViewGroup).find(RecyclerView::class.java)!!
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        waitUntil { true }
    }

    /** Taps the More button in the page's bar, then the popup's entry [position]. */
    private fun popup(position: Int) {
        waitUntil { true }
        // Positions used in this class: 0 adds photos, 1 enters select mode, 2 renames, 3 deletes
        // the album.
        page.findViewById<View>(R.id.menu_more).performClick()
        choose(position)
    }

    private fun typeName(name: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etAlbumName).setText(name)
        dialog.findViewById<View>(android.R.id.button1).performClick()
    }

    private fun media() = grid.adapter.data.filterIsInstance<Medium>()

    /**
     * Copy, then move. After the copy the camera files remain. Moving photo.jpg into Trip, which
     * by then holds its own photo.jpg, produces photo(0).jpg.
     */
    @Test
    fun addsPickedPhotosByCopyThenByMove() {
        open("Trip")
        assertEquals(listOf("beach.jpg", "sea.jpg"), media().map { it.name })

        popup(0)
        val picker = shadowOf(page).nextStartedActivityForResult
        assertEquals(MediaActivity::class.java.name, picker.intent.component!!.className)
        assertTrue(picker.intent.getBooleanExtra("choice_mode", false))

        // What the picker leaves behind when its done menu is tapped.
        val photo = Medium(id = 1, name = "photo.jpg", path = File(camera, "photo.jpg").path)
        val clip = Medium(id = 2, name = "clip.mp4", path = File(camera, "clip.mp4").path)
        // The result intent passed below is null, so the page takes the picked items from
        // SelectionManager.
        SelectionManager.selectList(listOf(photo, clip))
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, null)
        // In the list shown after the result, entry 0 copies and entry 1 moves.
        choose(0)
        waitUntil { File(trip, "clip.mp4").exists() }
        assertTrue(File(trip, "photo.jpg").exists() && File(camera, "photo.jpg").exists() && File(camera, "clip.mp4").exists())

        // Leaves only photo selected for the move.
        SelectionManager.clear()
        SelectionManager.select(photo)
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, null)
        choose(1)
        // The moved file is scanned after the original is gone.
        waitUntil { ShadowMediaScannerConnection.getSavedPaths().contains(File(trip, "photo(0).jpg").absolutePath) }
        assertFalse(File(camera, "photo.jpg").exists())
        assertTrue(File(trip, "photo(0).jpg").exists())
    }

    /**
     * A name without an extension gets the counter at its end. Trip already holds a 4-byte scan,
     * so the 8-byte camera scan lands as scan(0). Its length of 8 shows the new file is the copy
     * and not the old one.
     */
    @Test
    fun aPhotoWithoutADotInItsNameIsAddedBesideOneOfTheSameName() {
        File(trip, "scan").writeBytes(ByteArray(4))
        File(camera, "scan").writeBytes(ByteArray(8))
        open("Trip")
        popup(0)
        val picker = shadowOf(page).nextStartedActivityForResult
        SelectionManager.clear()
        SelectionManager.select(Medium(id = 5, name = "scan", path = File(camera, "scan").path))
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, null)
        choose(0)
        waitUntil { File(trip, "scan(0)").exists() }
        assertEquals(8L, File(trip, "scan(0)").length())
    }

    /**
     * The folder is removed after the page has loaded, so rename has nothing to move. Holiday must
     * not appear once the progress dialog closes, and deleting with entry 1 still finishes the
     * page.
     */
    @Test
    fun anAlbumWhoseFolderIsGoneFailsToRenameAndIsDeleted() {
        open("Trip")
        trip.deleteRecursively()
        popup(2)
        typeName("Holiday")
        waitUntil("the progress dialog to close") { !ShadowDialog.getLatestDialog().isShowing }
        assertFalse(File(PathConfig.albumDir(), "Holiday").exists())

        popup(3)
        choose(1)
        waitUntil { page.isFinishing }
    }

    /**
     * Counts RefreshAlbumEvent posts on RxBus. The refused rename must post none, so exactly one
     * arrives, after the successful rename.
     */
    @Test
    fun renameRefusesAnExistingNameThenMovesTheFolderAndTellsTheAlbumsTab() {
        var refreshed = 0
        RxBus.getInstance().subscribe(this, RefreshAlbumEvent::class.java, Consumer { refreshed++ })
        open("Trip")

        popup(2)
        typeName("Party")
        assertEquals("相册名称已存在", ShadowToast.getTextOfLatestToast())

        typeName("Holiday")
        waitUntil { refreshed > 0 }
        assertEquals(1, refreshed)
        assertEquals(setOf("beach.jpg", "sea.jpg"), File(PathConfig.albumDir(), "Holiday").list()!!.toSet())
        assertFalse(trip.exists())
        RxBus.getInstance().unregister(this)
    }

    /**
     * Entry 0 of the delete list keeps the photos by moving them into a folder under
     * PathConfig.rootDir() named with today's date as yyyy-MM-dd. Entry 1 deletes them together
     * with the album folder.
     */
    @Test
    fun deleteAlbumKeepsItsPhotosInADatedFolderOrDeletesThem() {
        open("Trip")
        popup(3)
        choose(0)
        waitUntil { page.isFinishing }
        assertTrue(page.isFinishing)
        assertFalse(trip.exists())
        val dated = File(PathConfig.rootDir(), SimpleDateFormat("yyyy-MM-dd").format(Date()))
        assertEquals(setOf("beach.jpg", "sea.jpg"), dated.list()!!.toSet())

        // A second album with one photo gives entry 1 something to delete.
        FakeMediaStore.install().add(File(PathConfig.albumDir(), "Old/a.jpg"), "image/jpeg", 1_000)
        open("Old")
        popup(3)
        choose(1)
        waitUntil { page.isFinishing }
        assertFalse(File(PathConfig.albumDir(), "Old").exists())
    }

    /**
     * Select mode shows a DeleteActionView. Select all toggles between both photos and none, and a
     * row's checkbox picks a single photo. Confirming delete removes only that file and empties
     * the selection.
     */
    @Test
    fun selectModeDeletesTheChosenPhotos() {
        open("Trip")
        popup(1)
        val bar = (page.window.decorView as ViewGroup).find(com.calvelin.gallery.android.views.DeleteActionView::class.java)!!
        assertEquals(View.VISIBLE, bar.visibility)

        bar.findViewById<View>(R.id.tvActionSelectAll).performClick()
        assertEquals(2, SelectionManager.selectedCount())
        bar.findViewById<View>(R.id.tvActionSelectAll).performClick()
        assertEquals(0, SelectionManager.selectedCount())

        val rows = grid.requireView().findViewById<RecyclerView>(R.id.recyclerPhoto)
        val beach = media().first { it.name == "beach.jpg" }
        // indexOf runs over the full data list, heading rows included, so it matches the
        // RecyclerView position.
        rows.findViewHolderForAdapterPosition(grid.adapter.data.indexOf(beach))!!.itemView
            .findViewById<View>(R.id.cbGridPhoto).performClick()
        assertEquals(listOf(beach), SelectionManager.selectedList())

        bar.findViewById<View>(R.id.btnActionDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        waitUntil { !File(trip, "beach.jpg").exists() }
        assertFalse(File(trip, "beach.jpg").exists())
        assertTrue(File(trip, "sea.jpg").exists())
        assertTrue(SelectionManager.isEmpty())
    }

    @Test
    fun aDayTickedThenReloadedWithANewSizeCanBeUnticked() {
        open("Trip")
        popup(1)
        val rows = grid.requireView().findViewById<RecyclerView>(R.id.recyclerPhoto)
        // Row 0 is the day heading; its tvSelectAll ticks every photo of that day, here both.
        val tickDay = { rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvSelectAll).performClick() }
        tickDay()
        assertEquals(2, SelectionManager.selectedCount())

        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // Changing _size of beach.jpg and notifying the image URI makes the page reload. This
        // gives a new beach Medium that differs from the selected one only in size.
        resolver.update(UriConstant.mediaUri, ContentValues().apply { put("_size", 99) }, "_display_name = ?", arrayOf("beach.jpg"))
        resolver.notifyChange(UriConstant.getImageUri(), null)
        waitUntil { media().first { it.name == "beach.jpg" }.size == 99L }
        tickDay() // the reloaded day's label is "select all" again
        // The final check needs this tap to empty the selection, including the beach item selected
        // before the reload.
        tickDay()
        assertTrue(SelectionManager.isEmpty())
    }
}
