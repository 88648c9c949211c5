/*
 * Drives the wallpaper tab and the set-wallpaper screen under Robolectric. openWallpaperTab places
 * the fragment from the /wallpaper/fragment route in a bare FragmentActivity; its ViewPager2 has
 * one page per category, and each page's RecyclerView loads from the wallpaperList answer, set in
 * @Before to 12 items. openWallpaper routes to /wallpaper/set with a WallpaperBean and a position
 * string, and choose taps set and picks a row of the popup. The last test checks, in turn, the
 * lock-screen bitmap, the live-wallpaper request and WallpaperHelper.wallpaperBitmap. Both
 * overrides are cleared after each test, and the view and gesture helpers come from SwapTabTest.
 */
package com.calvelin.gallery.android.ui.wallpaper

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.album.util.WallpaperHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.calvelin.gallery.android.R
import com.calvelin.gallery.android.data.entity.WallpaperBean
import com.calvelin.gallery.android.service.StaticWallpaperService
import com.calvelin.gallery.android.ui.swapbg.SwapTabTest.Companion.findRecycler
import com.calvelin.gallery.android.ui.swapbg.SwapTabTest.Companion.idle
import com.calvelin.gallery.android.ui.swapbg.SwapTabTest.Companion.pull
import com.calvelin.gallery.android.ui.swapbg.SwapTabTest.Companion.showsRetry
import com.google.android.material.tabs.TabLayout
import testutil.settle
import testutil.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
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
import org.robolectric.shadows.ShadowToast
import stubserver.GalleryStubServer
import java.text.SimpleDateFormat
import java.util.Date

/** Jobs: the wallpaper tab lists each category's wallpapers page by page; a wallpaper is set as lock screen or wallpaper. */
@RunWith(RobolectricTestRunner::class)
class WallpaperTest {
    @Before
    fun start() {
        // 12 wallpapers: two pages of 10.
        GalleryStubServer.override("wallpaperList", (1..12).joinToString(",",
            "{\"code\":0,\"msg\":\"\",\"data\":{\"nowPage\":1,\"allPages\":1,\"list\":[", "]}}") {
            "{\"thumb\":\"\${base}/files/wallpaper$it-thumb.jpg\",\"image\":\"\${base}/files/wallpaper$it.jpg\"}"
        })
        // Started again in each test since two tests stop it.
        GalleryStubServer.start()
    }

    @After
    fun stop() {
        GalleryStubServer.override("wallpaperList", null)
        // wallpaperCategory is overridden only by the last list test; it is cleared so the next
        // test gets the categories again.
        GalleryStubServer.override("wallpaperCategory", null)
    }

    @Test
    fun categoriesPagesAndTapOpenTheWallpaper() {
        val tab = openWallpaperTab()
        val tabs = tab.requireView().findViewById<TabLayout>(R.id.tabLayout)
        waitUntil("categories") { tabs.tabCount == 2 }
        // Tab titles are custom TextViews; the second must read Abstract.
        assertEquals("Abstract", (tabs.getTabAt(1)!!.customView as TextView).text)

        val first = page(tab, 0)
        val list = first.requireView().findViewById<RecyclerView>(R.id.recyclerList)
        // Exactly 10 after the first load, so the page size is checked too.
        waitUntil("first page") { list.adapter!!.itemCount == 10 }
        // Position 9 is the last loaded item, so the pull-up that follows starts at the end of the
        // list.
        list.scrollToPosition(9)
        idle()
        pull(first.requireView().findViewById(R.id.refreshLayout), up = true)
        // 12 = 10 from the first page plus the remaining 2 served items.
        waitUntil("second page") { list.adapter!!.itemCount == 12 }

        // The category popup jumps to the second category, which loads its own wallpapers.
        tab.requireView().findViewById<ImageButton>(R.id.btnCategory).performClick()
        idle()
        // Row 1 of the popup's list is the second category.
        findRecycler(ShadowDialog.getLatestDialog()).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals(1, tab.requireView().findViewById<ViewPager2>(R.id.pager).currentItem)
        val second = page(tab, 1)
        val secondList = second.requireView().findViewById<RecyclerView>(R.id.recyclerList)
        // The second category loads its own first page of 10.
        waitUntil("second category") { secondList.adapter!!.itemCount == 10 }

        // A tap opens the set-wallpaper screen with that wallpaper.
        secondList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WallpaperImageActivity::class.java.name, intent.component!!.className)
        // position travels as a String: row 1 gives "1", and the bean carries the second served
        // image, wallpaper2.
        assertEquals("1", intent.getStringExtra("position"))
        assertTrue(intent.getParcelableExtra<WallpaperBean>("wallpaper")!!.image!!.endsWith("/files/wallpaper2.jpg"))
    }

    @Test
    fun aFailedCategoryLoadShowsTheErrorView() {
        // Stopped before the tab opens, so the category request fails and the tab's own loading
        // layout must show Retry.
        GalleryStubServer.stop()
        val tab = openWallpaperTab()
        waitUntil("error view") { showsRetry(tab.requireView().findViewById(R.id.loadingLayout)) }
    }

    @Test
    fun aFailedNextPageIsTriedAgainAndNoCategoriesShowTheEmptyView() {
        // Only the first page fragment is kept; the tab is reached through it.
        val first = page(openWallpaperTab(), 0)
        val list = first.requireView().findViewById<RecyclerView>(R.id.recyclerList)
        waitUntil("first page") { list.adapter!!.itemCount == 10 }
        list.scrollToPosition(9)
        idle()
        // The first pull-up fails with the server down; settle lets that failure finish, and the
        // second pull must load the same next page, reaching 12.
        GalleryStubServer.stop()
        pull(first.requireView().findViewById(R.id.refreshLayout), up = true)
        settle()
        GalleryStubServer.start()
        pull(first.requireView().findViewById(R.id.refreshLayout), up = true)
        waitUntil("second page") { list.adapter!!.itemCount == 12 }

        // An empty category list: a newly opened tab must show its Empty button.
        GalleryStubServer.override("wallpaperCategory", "{\"code\":0,\"msg\":\"\",\"data\":{\"list\":[]}}")
        val loading = openWallpaperTab().requireView().findViewById<android.view.ViewGroup>(R.id.loadingLayout)
        waitUntil("empty view") { (0 until loading.childCount).any { (loading.getChildAt(it) as? android.widget.Button)?.text == "Empty" } }
    }

    @Test
    fun setsLockScreenAndWallpaper() {
        val clock = SimpleDateFormat("HH:mm")
        // Formatted before opening, so the check below passes even if the minute changes while the
        // screen loads: the text must equal the minute at opening or the minute after loading.
        val opened = clock.format(Date())
        val activity = openWallpaper(1)
        // Waits until the image is loaded before any choice is made.
        waitUntil("image") { activity.findViewById<ImageView>(R.id.ivWallpaper).drawable != null }
        assertTrue(activity.findViewById<TextView>(R.id.tvTime).text in setOf(opened, clock.format(Date())))

        // Lock screen: through the WallpaperManager.
        choose(activity, 0)
        // Option 0 is the lock screen; the WallpaperManager shadow keeps the bitmap set for
        // FLAG_LOCK.
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        val manager = WallpaperManager.getInstance(activity)
        assertNotNull(shadowOf(manager).getBitmap(WallpaperManager.FLAG_LOCK))

        // Wallpaper while another live wallpaper is set: asks the system for the app's live wallpaper.
        choose(activity, 1)
        // Option 1 must start the CHANGE_LIVE_WALLPAPER request for a result; RESULT_OK with no
        // data is returned as if the user accepted.
        val ask = shadowOf(activity).nextStartedActivityForResult
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", ask.intent.action)
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())

        // A second wallpaper while the app's live wallpaper is on: the service draws it, nothing is asked.
        val other = openWallpaper(2)
        // The system's wallpaper picker making the app's service the live wallpaper.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT")
        // Needs the permission granted just above; afterwards StaticWallpaperService is the
        // wallpaper component.
        manager.setWallpaperComponent(ComponentName(other, StaticWallpaperService::class.java))
        // Cleared so the non-null check below shows that this choice set the bitmap, not an
        // earlier one.
        WallpaperHelper.wallpaperBitmap = null
        choose(other, 1)
        // No RxWallpaperFragment was added, so no request for a result was made.
        assertEquals(null, other.supportFragmentManager.findFragmentByTag("RxWallpaperFragment"))
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast())
        assertNotNull(WallpaperHelper.wallpaperBitmap)
    }

    private fun openWallpaperTab(): Fragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val tab = ARouter.getInstance().build("/wallpaper/fragment").navigation() as Fragment
        // commitNow attaches the fragment at once, so its view exists when the test reads it.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return tab
    }

    private fun page(tab: Fragment, position: Int): Fragment {
        // The pager's child fragments are tagged f plus the page position; the wait ends once that
        // fragment has a view.
        waitUntil("page $position") { tab.childFragmentManager.findFragmentByTag("f$position")?.view != null }
        return tab.childFragmentManager.findFragmentByTag("f$position")!!
    }

    /** Opens the screen the way a tap in the wallpaper list does. */
    private fun openWallpaper(n: Int): WallpaperImageActivity {
        val base = GalleryStubServer.baseUrl()
        // A parcelable WallpaperBean of thumb and image URLs plus a zero-based position as a
        // String; n = 2 gives position "1".
        ARouter.getInstance().build("/wallpaper/set")
            .withParcelable("wallpaper", WallpaperBean("$base/files/wallpaper$n-thumb.jpg", "$base/files/wallpaper$n.jpg"))
            .withString("position", "${n - 1}").navigation()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(WallpaperImageActivity::class.java, intent).setup().get()
    }

    /** Taps "set", waits for the image and picks an entry of the list that pops up. */
    private fun choose(activity: Activity, option: Int) {
        // The dialog shown before the tap, so the wait only accepts a new, showing one; choose
        // runs several times on the same screen.
        val before = ShadowDialog.getLatestDialog()
        activity.findViewById<android.view.View>(R.id.btnSetWallpaper).performClick()
        waitUntil("choices") { ShadowDialog.getLatestDialog().let { it != null && it !== before && it.isShowing } }
        // option indexes the popup's rows: 0 is the lock screen and 1 the wallpaper.
        findRecycler(ShadowDialog.getLatestDialog()).findViewHolderForAdapterPosition(option)!!.itemView.performClick()
        idle()
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            // Started once before the class, so the application's first requests reach the server.
            GalleryStubServer.start()
        }
    }
}
