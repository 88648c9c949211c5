/*
 * Checks the treasure tab, the fragment behind the "/treasure/fragment" route, as it loads its
 * data from GalleryStubServer. openTab() gets the fragment from ARouter, adds it to a bare
 * AppCompatActivity with commitNow and returns its view. The tests then wait for the function list
 * and the template groups to fill before clicking, and each click is judged by the class and
 * extras of the next started intent. The second test stops the server before the tab loads, so the
 * first request fails, then starts it again and retries through the error view's button.
 */
package com.calvelin.gallery.android.ui.prettify

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.calvelin.gallery.android.ui.swapbg.NewBgListActivity
import com.calvelin.gallery.android.ui.swapbg.SettingActivity
import com.dorromex.baselib.view.LoadingLayout
import com.muniu.fnalbum.R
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

/** Job: the treasure tab from getTreasureChest to the screens its banner, functions and templates open. */
@RunWith(RobolectricTestRunner::class)
class TreasureTabTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun start() {
            GalleryStubServer.start()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()


    /** The tab as MainActivity gets it: from its route, added to the host's fragment manager. */
    private fun openTab(): View {
        // navigation() with no context returns the fragment instance for a fragment route; it
        // starts no screen.
        val tab = ARouter.getInstance().build("/treasure/fragment").navigation() as Fragment
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow creates the view at once, so requireView() does not throw.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return tab.requireView()
    }

    /**
     * Takes one started intent out of Robolectric's record, or null when there is none.
     */
    private fun opened() = shadowOf(app).nextStartedActivity

    /**
     * Searches depth first, children in order: an ImageView returns itself, a ViewGroup returns
     * the first match among its children, and any other view gives null.
     */
    private fun firstImage(view: View): ImageView? = when (view) {
        is ImageView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstImage(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun fillsTheTabAndOpensWhatItsItemsName() {
        val tab = openTab()
        val funcs = tab.findViewById<RecyclerView>(R.id.recyclerFunc)
        val groups = tab.findViewById<RecyclerView>(R.id.recyclerTemplate)
        // Waits for seven function items and three template groups.
        waitUntil("the treasure chest") { funcs.childCount == 7 && groups.childCount == 3 }
        // The four function columns stand evenly apart.
        val gaps = (0..2).map { funcs.getChildAt(it + 1).left - funcs.getChildAt(it).right }
        // The list of gaps becomes the failure message, so a failure shows the uneven values.
        assertEquals(gaps.toString(), 1, gaps.distinct().size)
        // Rows bound again keep one margin decoration on their nested lists.
        groups.adapter!!.notifyDataSetChanged()
        (0 until 3).forEach { assertEquals(1, groups.getChildAt(it).findViewById<RecyclerView>(R.id.recyclerList).itemDecorationCount) }

        // Function 1 opens the younger transform, and the banner's first image opens the cartoon
        // transform.
        funcs.getChildAt(1).performClick()
        assertEquals(YoungerTransformActivity::class.java.name, opened().component!!.className)
        firstImage(tab.findViewById(R.id.banner))!!.performClick()
        assertEquals(CartoonTransformActivity::class.java.name, opened().component!!.className)

        // A template of the first group (face) opens the maker; "more" opens its list by type.
        groups.getChildAt(0).findViewById<RecyclerView>(R.id.recyclerList).getChildAt(1).performClick()
        // Template 1 of the first group opens the maker with id 202.
        opened().let {
            assertEquals(MakeActivity::class.java.name, it.component!!.className)
            assertEquals("202", it.getStringExtra("id"))
        }
        // "More" on the second group opens TemplateActivity with type 2.
        groups.getChildAt(1).findViewById<View>(R.id.rlBoxTemplateMore).performClick()
        opened().let {
            assertEquals(TemplateActivity::class.java.name, it.component!!.className)
            assertEquals("2", it.getStringExtra("type"))
        }
        // "More" on the third group opens the background list instead of TemplateActivity.
        groups.getChildAt(2).findViewById<View>(R.id.rlBoxTemplateMore).performClick()
        assertEquals(NewBgListActivity::class.java.name, opened().component!!.className)

        // The setting item is fired through the toolbar menu rather than by clicking a view.
        tab.findViewById<Toolbar>(R.id.toolBar).menu.performIdentifierAction(R.id.menu_setting, 0)
        assertEquals(SettingActivity::class.java.name, opened().component!!.className)
    }

    @Test
    fun aFailedLoadShowsTheErrorViewAndRetryLoadsAgain() {
        // The server is stopped before the tab exists, so the tab's first load fails.
        GalleryStubServer.stop()
        val tab = openTab()
        val loading = tab.findViewById<LoadingLayout>(R.id.loadingLayout)
        // A lambda, so each call reads the LoadingLayout's children again, because the error view
        // is added only after the failure.
        val retry = { (0 until loading.childCount).map { loading.getChildAt(it) }.firstOrNull { it is Button } }
        waitUntil("the error view") { retry() != null }
        // The server must be running again before the retry, or the retry fails too.
        GalleryStubServer.start()
        retry()!!.performClick()
        waitUntil("the reloaded chest") { tab.findViewById<RecyclerView>(R.id.recyclerTemplate).childCount == 3 }
    }
}
