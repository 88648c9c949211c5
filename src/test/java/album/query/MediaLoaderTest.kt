/*
 * Robolectric tests for MediaLoader and AlbumLoader that run against a FakeMediaStore installed
 * fresh in each test and files under a JUnit temporary folder. Each test adds rows with a MIME
 * type and a timestamp, builds a real activity as the query context, then checks what the loaders
 * return. The cases cover grouping by day with a section header before each day's items, filtering
 * by the request's first value, finding the newest camera image and a folder's cover, and that the
 * store reports everything it handed out as closed.
 */
package album.query

import android.app.Activity
import app.gallery.model.Medium
import com.calvelin.gallery.android.data.entity.MediaReqEntity
import com.calvelin.gallery.android.data.entity.ThumbnailSection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testutil.FakeMediaStore
import testutil.FakeMediaStore.Companion.add
import java.io.File
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class MediaLoaderTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Builds a local timestamp on the given day and hour with minutes, seconds and milliseconds
     * set to zero, so day sections can be matched against at(day, 0).
     */
    private fun at(day: Int, hour: Int): Long =
        Calendar.getInstance().apply { set(2024, Calendar.MARCH, day, hour, 0, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis

    @Test
    fun groupsPhotosAndVideosByDayNewestFirst() {
        val store = FakeMediaStore.install()
        val camera = File(folder.root, "DCIM/Camera")
        store.add(File(camera, "a.jpg"), "image/jpeg", at(1, 9))
        store.add(File(camera, "b.mp4"), "video/mp4", at(2, 10))
        store.add(File(camera, "c.gif"), "image/gif", at(2, 8))
        // The row is registered and its file is then deleted; the expected count of five shows
        // that rows whose file no longer exists are left out.
        store.add(File(camera, "gone.jpg").also { it.parentFile.mkdirs() }, "image/jpeg", at(3, 8))
        File(camera, "gone.jpg").delete()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val items = MediaLoader().groupMediaByDate(activity, MediaReqEntity(-1, false, false))

        // Two day sections plus three media: day 2 comes first, with b.mp4 at 10:00 before c.gif
        // at 08:00, then day 1 with a.jpg.
        assertEquals(5, items.size)
        assertEquals(ThumbnailSection(at(2, 0).toString()), items[0])
        // The type numbers checked are 2 for the video, 4 for the GIF and 1 for the JPEG.
        assertEquals(listOf("b.mp4" to 2, "c.gif" to 4), items.subList(1, 3).map { (it as Medium).name to it.type })
        assertEquals(ThumbnailSection(at(1, 0).toString()), items[3])
        assertEquals("a.jpg" to 1, (items[4] as Medium).let { it.name to it.type })
    }

    @Test
    fun queriesOnlyImagesOrOnlyVideosOrNothing() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val store = FakeMediaStore.install()
        assertTrue(MediaLoader().groupMediaByDate(activity, MediaReqEntity(-1, false, false)).isEmpty())

        val shots = File(folder.root, "Pictures/Screenshots")
        store.add(File(shots, "s.png"), "image/png", at(4, 12))
        store.add(File(folder.root, "Movies/v.mp4"), "video/mp4", at(4, 13))

        // With these arguments, -1 with the first flag true yields only the image, -2 only the
        // video and -3 nothing.
        assertEquals(listOf("s.png"), MediaLoader().queryMedia(activity, MediaReqEntity(-1, true, false)).map { it.name })
        assertEquals(listOf("v.mp4"), MediaLoader().queryMedia(activity, MediaReqEntity(-2, false, false)).map { it.name })
        assertTrue(MediaLoader().queryMedia(activity, MediaReqEntity(-3, false, false)).isEmpty())
    }

    @Test
    fun findsTheNewestCameraPhotoAndAFolderCoverAndClosesWhatItReads() {
        val store = FakeMediaStore.install()
        val camera = File(folder.root, "DCIM/Camera")
        store.add(File(camera, "old.jpg"), "image/jpeg", at(1, 9))
        store.add(File(camera, "new.jpg"), "image/jpeg", at(2, 9))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertEquals("new.jpg", MediaLoader().findLatestImage(activity)?.name)
        // The camera folder's cover carries a count of two, its two images; a folder with no media
        // gives null.
        assertEquals(2L, AlbumLoader().findFolderCover(activity, camera.path)?.count)
        assertEquals(null, AlbumLoader().findFolderCover(activity, File(folder.root, "Movies").path))
        // Checked after every query above, so anything the loaders opened and left open fails the
        // test.
        assertTrue(store.allClosed())
    }
}
