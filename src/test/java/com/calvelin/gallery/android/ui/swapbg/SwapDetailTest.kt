/*
 * Drives SwapDetailActivity under Robolectric the way the swap list opens it. openDetail fills
 * SwapDetailCache with a first page of 20 backgrounds and routes to /swap/detail with the tapped
 * id. The tests then page the ViewPager2, pull for more, pick a photo for one page's fragment and
 * check stickers, saved files and toasts. GalleryStubServer answers getBackgroundList with 25
 * backgrounds in every test. The cache and the override are shared state, so openDetail clears the
 * cache first and the override is cleared after each test. Work is awaited with waitUntil, settle
 * or idle before each check.
 */
package com.calvelin.gallery.android.ui.swapbg

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.gallery.constant.PathConfig
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.calvelin.gallery.android.R
import com.calvelin.gallery.android.adapter.SwapFragmentAdapter
import com.calvelin.gallery.android.cache.SwapDetailCache
import com.calvelin.gallery.android.data.entity.BgTempData
import com.calvelin.gallery.android.ui.swapbg.SwapTabTest.Companion.backgrounds
import com.calvelin.gallery.android.ui.swapbg.SwapTabTest.Companion.idle
import com.calvelin.gallery.android.ui.swapbg.SwapTabTest.Companion.pull
import com.calvelin.gallery.android.views.StickerView
import testutil.settle
import testutil.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.GalleryStubServer
import java.io.File

/** Job: the swap detail pages through the backgrounds and puts a cut-out portrait on one, saved to the gallery. */
@RunWith(RobolectricTestRunner::class)
class SwapDetailTest {
    /**
     * Holds each test's input photos; JUnit deletes the folder after the test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @Before
    fun start() {
        // Every backgrounds request in this class gets the 25 entries built by
        // SwapTabTest.backgrounds, ids 101 to 125.
        GalleryStubServer.override("getBackgroundList", backgrounds(25))
        GalleryStubServer.start()
    }

    @After
    fun stop() {
        // Cleared so other test classes do not get this class's backgrounds answer.
        GalleryStubServer.override("getBackgroundList", null)
    }

    @Test
    fun pagesCutoutSaveNextAndNewMode() {
        val activity = openDetail(103)
        val pager = activity.findViewById<ViewPager2>(R.id.pager)
        // 20 backgrounds with an ad page before the 8th and the 15th; opened on the tapped one.
        assertEquals(22, pager.adapter!!.itemCount)
        // Id 103 is the third background and no ad page comes before it, so the pager opens at
        // index 2.
        assertEquals(2, pager.currentItem)
        assertEquals("bg3", activity.title)

        // The custom ad page finds no fill and leaves the pager.
        pager.setCurrentItem(7, false)
        // Index 7 is the first ad page, with seven backgrounds before it; its removal takes the
        // count from 22 to 21.
        waitUntil("ad page removed") { pager.adapter!!.itemCount == 21 }

        // Load-more brings the second page of the category.
        pull(activity.findViewById(R.id.refreshLayout), up = true)
        // Growth past 21 is enough here; the last page's title is checked next.
        waitUntil("second page") { pager.adapter!!.itemCount > 21 }
        // The title is read after idle, once the pager has settled on the last page, so it must
        // follow the page on screen.
        assertEquals("bg25", run { pager.setCurrentItem(pager.adapter!!.itemCount - 1, false); idle(); activity.title })

        // First background: the picked portrait becomes a sticker, saved after the rewarded-ad gate (flag 1).
        pager.setCurrentItem(2, false)
        // Index 2 is background 103 again, so its fragment is tagged f103.
        val item = page(activity, 103)
        // pick returns the photo through the picker's result; the sticker only counts once its
        // bitmap is loaded.
        pick(item, image("face1.jpg"))
        waitUntil("sticker") { sticker(item)?.bitmap != null }
        assertEquals(View.VISIBLE, item.requireView().findViewById<View>(R.id.btnDown).visibility)
        // Counted before the save so the count check works whatever files earlier tests left in
        // the save directory.
        val saved = PathConfig.imageSaveDir().listFiles()!!.size
        item.requireView().findViewById<View>(R.id.btnDown).performClick()
        waitUntil("saved") { item.requireView().findViewById<View>(R.id.llContinue).visibility == View.VISIBLE }
        // Sorted by modification time so the last file is the one just saved.
        val files = PathConfig.imageSaveDir().listFiles()!!.sortedBy { it.lastModified() }
        assertEquals(saved + 1, files.size)
        val iv = item.requireView().findViewById<View>(R.id.ivImage)
        // The saved image is as wide as ivImage, not the 40-pixel photo, so the export follows the
        // size of the shown view.
        assertEquals(iv.width, BitmapFactory.decodeFile(files.last().path).width)
        // Saved with the handles hidden: a touch where the delete handle was keeps the sticker.
        sticker(item)!!.run { dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, deleteRect.exactCenterX(), deleteRect.exactCenterY(), 0)) }
        // sticker reads child 0 of flSticker, so non-null means the touch did not remove the view.
        assertNotNull(sticker(item))

        // Next starts over on the same background; without the ad flag the second portrait saves directly.
        item.requireView().findViewById<View>(R.id.btnNext).performClick()
        // Next must show the make area again and leave flSticker empty, so the second portrait
        // starts from the bare background.
        assertEquals(View.VISIBLE, item.requireView().findViewById<View>(R.id.llMake).visibility)
        assertEquals(0, item.requireView().findViewById<FrameLayout>(R.id.flSticker).childCount)
        SPUtils.getInstance().put("SP_BACKGROUND_AD", 0)
        // A PNG this time, so both encodings that image writes go through the cut-out.
        pick(item, image("face2.png"))
        waitUntil("second sticker") { sticker(item)?.bitmap != null }
        item.requireView().findViewById<View>(R.id.btnDown).performClick()
        waitUntil("second save") { item.requireView().findViewById<View>(R.id.llContinue).visibility == View.VISIBLE }
        // Two files more than before the first save: one per save.
        assertEquals(saved + 2, PathConfig.imageSaveDir().listFiles()!!.size)

        // Another template: back to the list.
        item.requireView().findViewById<View>(R.id.btnNewMode).performClick()
        // New mode must finish the activity; isFinishing is true once finish has been called.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aCutoutWithNoFaceKeepsTheBackground() {
        // Id 101 is the first background, so its page is the current one right away.
        val activity = openDetail(101)
        val item = page(activity, 101)
        // A text file with a .jpg name cannot be decoded as a picture, so the flow must end in the
        // no-face toast.
        pick(item, File(folder.root, "notes.jpg").apply { writeText("no picture") })
        waitUntil("no-face answer") { ShadowToast.getTextOfLatestToast() == "未检测到人脸" }
        // The page keeps its make area, shows no save button and adds no sticker.
        assertEquals(View.VISIBLE, item.requireView().findViewById<View>(R.id.llMake).visibility)
        assertEquals(View.GONE, item.requireView().findViewById<View>(R.id.btnDown).visibility)
        assertEquals(null, sticker(item))
    }

    @Test
    fun aFailedLoadMoreIsTriedAgainOnTheSamePage() {
        val activity = openDetail(101)
        val pager = activity.findViewById<ViewPager2>(R.id.pager)
        // With the server stopped the first load-more fails; settle lets that failure finish
        // before the server comes back.
        GalleryStubServer.stop()
        pull(activity.findViewById(R.id.refreshLayout), up = true)
        settle()
        GalleryStubServer.start()
        pull(activity.findViewById(R.id.refreshLayout), up = true)
        // More than 22 items (20 backgrounds and 2 ad pages) means the retried pull loaded the
        // next page.
        waitUntil("second page") { pager.adapter!!.itemCount > 22 }
    }

    @Test
    fun adPagesThatFailTogetherLeaveEveryBackground() {
        val activity = openDetail(103)
        // Opened at index 2, a limit of 13 keeps indexes 0 to 15 built, so both ad pages, at index
        // 7 and index 15, exist before either reports no fill.
        val adapter = activity.findViewById<ViewPager2>(R.id.pager).apply { offscreenPageLimit = 13 }.adapter as SwapFragmentAdapter
        // Both ad pages were built before either reports no fill.
        waitUntil("ad pages removed") { adapter.dataList.none { it.isAd } }
        // After both removals the list holds the 20 backgrounds in order, none lost or repeated.
        assertEquals((1..20).map { "bg$it" }, adapter.dataList.map { it.title })
    }

    /** Opens the detail the way a tap in the list does: the list's first page in the cache, then the route. */
    private fun openDetail(id: Int): SwapDetailActivity {
        // Image URLs point at the running server so the pages can load them.
        val base = GalleryStubServer.baseUrl()
        SwapDetailCache.instance.apply {
            // Cleared first because SwapDetailCache.instance is shared across tests.
            clear()
            // Ids 101 to 120 and titles bg1 to bg20, the first 20 of the served entries.
            getDataList().addAll((1..20).map { BgTempData(100 + it, "bg$it", "$base/files/bg$it.jpg", "", "$base/files/bg$it-sample.jpg") })
            // Page 1 of category 1 with hasMore set, so the detail can still load more.
            setPageNo(1)
            setCategoryId(1)
            setHasMore(true)
        }
        ARouter.getInstance().build("/swap/detail").withInt("id", id).navigation()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(SwapDetailActivity::class.java, intent).setup().get()
        // Runs work posted to the main looper so the pager has created its first pages.
        idle()
        return activity
    }

    private fun page(activity: SwapDetailActivity, id: Int): Fragment {
        // Waits until the fragment exists and has a view, since requireView throws before then.
        waitUntil("page $id") { activity.supportFragmentManager.findFragmentByTag("f$id")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("f$id")!!
    }

    /** Opens the media picker (/gallery/media) by btnUpImg; it hands back the chosen photo. */
    private fun pick(item: Fragment, photo: File) {
        item.requireView().findViewById<View>(R.id.btnUpImg).performClick()
        // The click must start the picker for a result; the test answers it with the photo's file
        // URI as RESULT_OK.
        val picker = shadowOf(item.requireActivity()).nextStartedActivityForResult
        // The picker must be started with isPick set to true.
        assertEquals(true, picker.intent.getBooleanExtra("isPick", false))
        shadowOf(item.requireActivity()).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // Runs the main-looper work queued by the delivered result.
        idle()
    }

    private fun sticker(item: Fragment): StickerView? =
        item.requireView().findViewById<FrameLayout>(R.id.flSticker).let { if (it.childCount > 0) it.getChildAt(0) as StickerView else null }

    private fun image(name: String): File = File(folder.root, name).apply {
        // A plain 40 by 60 bitmap is enough as a decodable photo; the name's extension picks PNG
        // or JPEG so the content matches the name.
        val bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF336699.toInt()) }
        outputStream().use { bitmap.compress(if (name.endsWith("png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it) }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Started once before the class; @Before calls start again for tests that stop it.
            GalleryStubServer.start()
        }
    }
}
