/*
 * Drives the template screens under Robolectric against GalleryStubServer, which the class setup
 * starts once before any test runs. Each test opens a screen the way the app does, through an
 * ARouter route, and then hands the Intent that route started to Robolectric, so the real activity
 * is created with the route's extras. Lists fill asynchronously, so every check first waits
 * through waitUntil on a child or item count and only then clicks rows. Each click is judged by
 * the next started Intent: its target class and its "id" and "type" extras. The category test
 * replaces one endpoint's reply and stops the server, then restores both in a finally block so
 * later tests see the default data.
 */
package com.calvelin.gallery.android.ui.prettify

import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.dorromex.baselib.view.LoadingLayout
import com.muniu.fnalbum.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import testutil.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.GalleryStubServer

/** Jobs: template lists by type (TemplateActivity, PrettifyFragment's tabs) and a category page by page. */
@RunWith(RobolectricTestRunner::class)
class TemplateListTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun start() {
            GalleryStubServer.start()
        }
    }

    /**
     * A getter rather than a stored value, so each read returns the application Robolectric set up
     * for the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()


    /**
     * Takes one started intent out of Robolectric's record, so each call uses up one navigation;
     * when nothing was started it returns null, and the component!! that follows throws.
     */
    private fun opened() = shadowOf(app).nextStartedActivity

    /** A finger dragging [dy] pixels over the layout: down pulls to refresh, up loads more. */
    private fun pull(layout: View, dy: Float) {
        // All four events share one down time, so the layout reads them as a single gesture.
        val t = SystemClock.uptimeMillis()
        // The drag starts at the layout's vertical middle, with x fixed at 10.
        val y = layout.height / 2f
        // With dy = -600 on a layout 1000 pixels high, the finger goes down at 500, moves to 200
        // and then to -100, and lifts at -100; the two moves split the drag in halves.
        listOf(MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_MOVE to y + dy / 2, MotionEvent.ACTION_MOVE to y + dy,
            MotionEvent.ACTION_UP to y + dy).forEach { (action, at) ->
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10f, at, 0))
        }
    }

    /**
     * The route's type query picks the list: type=1 gives the face list and type=2 the wish list,
     * as the "type" extras checked below show.
     */
    @Test
    fun templateScreenListsItsTypeAndOpensTheMakerOrTheFullList() {
        // navigation(app) only starts an intent; Robolectric does not create the activity, so the
        // next line builds it from that intent.
        ARouter.getInstance().build(Uri.parse("/template/activity?type=1")).navigation(app)
        val face = Robolectric.buildActivity(TemplateActivity::class.java, opened()).setup().get()
        val list = face.findViewById<RecyclerView>(R.id.recyclerList)
        // Waits for exactly seven rows, so the rows clicked below exist.
        waitUntil("the face templates") { list.childCount == 7 }
        // Row 1 is a template, and it opens MakeActivity with that template's id and the type
        // name.
        list.getChildAt(1).performClick()
        opened().let {
            assertEquals(MakeActivity::class.java.name, it.component!!.className)
            assertEquals("4011" to "face", it.getStringExtra("id") to it.getStringExtra("type"))
        }
        // Row 3 opens the full list of category 402 instead of the maker.
        list.getChildAt(3).performClick()
        opened().let {
            assertEquals(HotListActivity::class.java.name, it.component!!.className)
            assertEquals("402" to "face", it.getStringExtra("id") to it.getStringExtra("type"))
        }

        ARouter.getInstance().build(Uri.parse("/template/activity?type=2")).navigation(app)
        val wish = Robolectric.buildActivity(TemplateActivity::class.java, opened()).setup().get()
        val wishes = wish.findViewById<RecyclerView>(R.id.recyclerList)
        // Any row at all ends the wait; row 2 must then exist for the click below.
        waitUntil("the wish templates") { wishes.childCount > 0 }
        wishes.getChildAt(2).performClick()
        assertEquals("5012" to "wish", opened().let { it.getStringExtra("id") to it.getStringExtra("type") })

        // The page's one bar takes it back.
        val bar = wish.findViewById<Toolbar>(R.id.toolBar)
        (0 until bar.childCount).map(bar::getChildAt).filterIsInstance<ImageButton>().single().performClick()
        // isFinishing turns true as soon as finish() is called, so no lifecycle step is needed
        // before this check.
        assertTrue(wish.isFinishing)
    }

    /**
     * PrettifyFragment is hosted in a plain AppCompatActivity. commitNow gives it its view before
     * the wait starts.
     */
    @Test
    fun prettifyPageFillsBothTabs() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = PrettifyFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        // A lambda, so each call reads the child fragments again; the list grows only after the
        // page adds its tabs.
        val tabs = { page.childFragmentManager.fragments.filterIsInstance<PrettifyListFragment>() }
        // Both conditions must hold: there are two tabs, and each tab's list shows at least one
        // row. A tab with no view yet counts as zero rows.
        waitUntil("both tabs") {
            tabs().size == 2 && tabs().all { (it.view?.findViewById<RecyclerView>(R.id.NewRecyclerView)?.childCount ?: 0) > 0 }
        }
        // Only the set of types is checked, not the order of the tabs.
        assertEquals(setOf("face", "wish"), tabs().map { it.fromType }.toSet())
        val wishList = tabs().first { it.fromType == "wish" }.requireView().findViewById<RecyclerView>(R.id.NewRecyclerView)
        wishList.getChildAt(1).performClick()
        assertEquals("5011" to "wish", opened().let { it.getStringExtra("id") to it.getStringExtra("type") })

        // A tab whose view is made again shows the rows it holds at once.
        val face = tabs().first { it.fromType == "face" }
        // Counts adapter items rather than child views, so rows that are off screen also count.
        val rows = face.requireView().findViewById<RecyclerView>(R.id.NewRecyclerView).adapter!!.itemCount
        // detach destroys the tab's view but keeps the fragment. attach then makes a new view, and
        // that view must show the same item count without waiting for another load.
        page.childFragmentManager.beginTransaction().detach(face).commitNow()
        page.childFragmentManager.beginTransaction().attach(face).commitNow()
        assertEquals(rows, face.requireView().findViewById<RecyclerView>(R.id.NewRecyclerView).adapter!!.itemCount)
    }

    @Test
    fun categoryLoadsPageByPageRefreshesAndShowsAFailedLoad() {
        // Fifteen items with ids 7001 to 7015. ${'$'}{base} writes the text ${base} itself into
        // the JSON instead of using it as a Kotlin template.
        val items = (1..15).joinToString(",") {
            """{"cid": 402, "id": ${7000 + it}, "image": "${'$'}{base}/files/hot-$it.jpg", "title": "Hot $it", "video": "${'$'}{base}/files/hot-$it.mp4"}"""
        }
        // Replaces this endpoint's reply for the rest of the test; passing null in the finally
        // block restores the default reply.
        GalleryStubServer.override("getCategoryTemplate", """{"code": 0, "msg": "", "data": {"title": "Hot", "list": [$items]}}""")
        try {
            ARouter.getInstance().build("/template/list").withString("id", "402").withString("name", "Hot")
                .withString("type", "wish").navigation(app)
            val screen = Robolectric.buildActivity(HotListActivity::class.java, opened()).setup().get()
            val list = screen.findViewById<RecyclerView>(R.id.HotListRecyclerView)
            val refresh = screen.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            // The first load shows 12 of the 15 items, so loading more must add the last three.
            waitUntil("the first page") { list.adapter!!.itemCount == 12 }
            // Scrolls to the end, so the upward drag triggers loading more instead of moving the
            // list.
            list.scrollBy(0, 100_000)
            pull(refresh, -600f)
            waitUntil("the second page") { list.adapter!!.itemCount == 15 }
            // Scrolls back to the top, so the downward drag pulls to refresh.
            list.scrollBy(0, -100_000)
            pull(refresh, 600f)
            // The refresh replaces the list with the first page again, so the count falls from 15
            // back to 12.
            waitUntil("the refreshed first page") { list.adapter!!.itemCount == 12 }

            // Child 0 is item 7001. The "wish" type given in the route is carried over to the
            // maker.
            list.getChildAt(0).performClick()
            opened().let {
                assertEquals(MakeActivity::class.java.name, it.component!!.className)
                assertEquals("7001" to "wish", it.getStringExtra("id") to it.getStringExtra("type"))
            }

            // With the server stopped, the refresh fails and the LoadingLayout shows a view that
            // holds a Button, which is what the wait looks for.
            GalleryStubServer.stop()
            pull(refresh, 600f)
            val loading = screen.findViewById<LoadingLayout>(R.id.hotListLoadingLayout)
            waitUntil("the error view") { (0 until loading.childCount).any { loading.getChildAt(it) is Button } }
        } finally {
            // Runs even when a check fails, so the other tests get the default reply and a running
            // server.
            GalleryStubServer.override("getCategoryTemplate", null)
            GalleryStubServer.start()
        }
    }
}
