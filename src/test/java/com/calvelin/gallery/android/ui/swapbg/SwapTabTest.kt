/*
 * Drives the swap-background tab under Robolectric. openSwapTab routes to /swap/list, builds
 * NewBgListActivity and takes the fragment in swapFrame, whose ViewPager2 holds one page fragment
 * per category. Tests wait for the categories, read a page's RecyclerView adapter, pull its
 * SmartRefreshLayout to load more or refresh, and check what a tap leaves in SwapDetailCache. The
 * companion also holds helpers that SwapDetailTest and WallpaperTest import: backgrounds builds a
 * list answer, idle runs the main looper, pull fakes the drag gesture, and showsRetry and
 * findRecycler search view trees.
 */
package com.calvelin.gallery.android.ui.swapbg

import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.calvelin.gallery.android.R
import com.calvelin.gallery.android.cache.SwapDetailCache
import com.calvelin.gallery.android.data.entity.BgTempData
import com.calvelin.gallery.android.data.entity.SwapAdEntity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import testutil.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.GalleryStubServer

/** Job: the swap-background tab lists each category's backgrounds page by page and opens the detail screen. */
@RunWith(RobolectricTestRunner::class)
class SwapTabTest {
    @Before
    fun start() {
        // 25 backgrounds: two pages of 20.
        GalleryStubServer.override("getBackgroundList", backgrounds(25))
        // Started in every test because the @After method stops it each time.
        GalleryStubServer.start()
    }

    @After
    fun stop() {
        // Stopped after every test; the next @Before or another class's setup starts it again.
        GalleryStubServer.stop()
        GalleryStubServer.override("getBackgroundList", null)
    }

    @Test
    fun categoriesPagesAndTapOpenTheDetail() {
        val tab = openSwapTab()
        val pager = tab.requireView().findViewById<ViewPager2>(R.id.pager)
        val tabs = tab.requireView().findViewById<TabLayout>(R.id.tabLayout)
        // The pages exist only after the two categories have arrived.
        waitUntil("categories") { tabs.tabCount == 2 }

        // First category: page 1 with an ad cell after every fourth background, then page 2 on pull-up.
        val first = page(tab, 0)
        val list = first.requireView().findViewById<RecyclerView>(R.id.recyclerSwap)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        waitUntil("first page") { adapter.itemCount > 0 }
        // 25 = 20 backgrounds plus 5 ad cells, one after every fourth background, at positions 4,
        // 9, 14, 19 and 24.
        assertEquals(25, adapter.itemCount)
        assertEquals(101, (adapter.data[0] as BgTempData).id)
        assertTrue(adapter.data[4] is SwapAdEntity)
        // Scrolled to the end first so the pull-up starts at the bottom of the list.
        list.scrollToPosition(adapter.itemCount - 1)
        idle()
        pull(first.requireView().findViewById(R.id.refreshLayout), up = true)
        waitUntil("second page") { adapter.itemCount > 25 }
        // The last item is id 125, the 25th served background.
        assertEquals(125, (adapter.data.last() as BgTempData).id)

        // The category popup jumps to the second category, which loads its own list.
        tab.requireView().findViewById<ImageButton>(R.id.moreButton).performClick()
        idle()
        val popup = findRecycler(ShadowDialog.getLatestDialog())
        // Position 1 in the popup's list is the second category.
        popup.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals(1, pager.currentItem)
        val second = page(tab, 1)
        val secondAdapter = second.requireView().findViewById<RecyclerView>(R.id.recyclerSwap).adapter!!
        waitUntil("second category") { secondAdapter.itemCount > 0 }

        // A tap on a background hands the loaded list to the detail screen and opens it on that background.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SwapDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(102, intent.getIntExtra("id", -1))
        // The cache must hold the 25 loaded backgrounds without the ad cells, the first category's
        // id and hasMore false after the second page.
        assertEquals(25, SwapDetailCache.instance.dataList().size)
        assertEquals(1, SwapDetailCache.instance.getCategoryId())
        assertEquals(false, SwapDetailCache.instance.hasMore())
    }

    @Test
    fun aFailedListLoadShowsTheErrorView() {
        val tab = openSwapTab()
        waitUntil("categories") { tab.requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount == 2 }
        val first = page(tab, 0)
        waitUntil("first page") { first.requireView().findViewById<RecyclerView>(R.id.recyclerSwap).adapter!!.itemCount > 0 }
        // With the server stopped, the pull-down refresh below fails.
        GalleryStubServer.stop()
        pull(first.requireView().findViewById(R.id.refreshLayout), up = false)
        val loading = first.requireView().findViewById<com.dorromex.baselib.view.LoadingLayout>(R.id.loadingLayout)
        // The loading layout must then show a button labelled Retry.
        waitUntil("error view") { showsRetry(loading) }
    }

    private fun openSwapTab(): Fragment {
        ARouter.getInstance().build("/swap/list").navigation()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(NewBgListActivity::class.java, intent).setup().get()
        // The tab fragment is found by the id of its container in the activity's layout.
        return activity.supportFragmentManager.findFragmentById(R.id.swapFrame)!!
    }

    private fun page(tab: Fragment, position: Int): Fragment {
        // The pager's child fragments are tagged f plus the page position, so page 0 is f0.
        waitUntil("page $position") { tab.childFragmentManager.findFragmentByTag("f$position")?.view != null }
        return tab.childFragmentManager.findFragmentByTag("f$position")!!
    }

    companion object {
        /** Before the application starts, so that its common server is the stand-in too. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            GalleryStubServer.start()
        }

        /**
         * Builds a getBackgroundList body with id 100 + n and title bgn for n from 1 to count;
         * count 3 gives ids 101, 102 and 103. The escaped \${base} stays in the body as the
         * literal text ${base}, not a Kotlin template.
         */
        fun backgrounds(count: Int): String = (1..count).joinToString(
            ",", "{\"code\":0,\"msg\":\"\",\"data\":{\"nowPage\":1,\"allPages\":1,\"list\":[", "]}}"
        ) { "{\"id\":${100 + it},\"title\":\"bg$it\",\"image\":\"\${base}/files/bg$it.jpg\",\"video\":\"\"," +
            "\"sample_graph\":\"\${base}/files/bg$it-sample.jpg\"}" }

        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /** A pull-up gesture past the end of the content, or a pull-down past its top. */
        fun pull(view: View, up: Boolean) {
            // One timestamp for all four events so they form one gesture.
            val t = SystemClock.uptimeMillis()
            // A pull-up starts at the bottom edge and moves up (d = -1); a pull-down starts at the
            // top and moves down. For a 1000 px view pulled up, y goes 1000, 950, 600, 200.
            val y = if (up) view.height.toFloat() else 0f
            val d = if (up) -1 else 1
            for ((action, at) in listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y + d * 50,
                MotionEvent.ACTION_MOVE to y + d * 400, MotionEvent.ACTION_UP to y + d * 800)) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, at, 0))
            }
            // Runs the main-looper work the gesture queued, so the refresh layout's callbacks
            // happen before the test goes on.
            idle()
        }

        fun showsRetry(layout: android.view.ViewGroup) =
            (0 until layout.childCount).any { (layout.getChildAt(it) as? android.widget.Button)?.text == "Retry" }

        fun findRecycler(dialog: Dialog): RecyclerView {
            // Depth-first: returns the view itself if it is a RecyclerView, otherwise the first
            // match among its children in order.
            fun find(v: View): RecyclerView? = v as? RecyclerView
                ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            // Searched from the dialog window's decor view; throws if the dialog has no
            // RecyclerView.
            return find(dialog.window!!.decorView)!!
        }
    }
}
