/*
 * Robolectric tests of MainActivity, the home shell, and of its parts BottomNavigationViewEx and
 * FragmentSwitcher. GalleryStubServer is started once for the class, and open() grants the four
 * runtime permissions, starts the activity with optional string extras and lets work settle. The
 * tests read state back through tabTitles(), which collects each bottom-bar row's text1 label, and
 * shownTab(), the single unhidden fragment tagged by the switcher. Values stored under
 * SP_BOTTOM_TABS and SP_MAIN_GUIDE drive the custom-tab and guide cases, and the tab and data
 * extras drive tab selection and push links.
 */
package com.calvelin.gallery.android.ui

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.album.util.FragmentSwitcher
import app.ui.dialog.ExitDialog
import app.ui.dialog.guide.GuideDialog
import com.blankj.utilcode.util.SPUtils
import com.calvelin.gallery.android.R
import com.calvelin.gallery.android.data.entity.BottomTabItem
import com.calvelin.gallery.android.ui.album.AlbumFragment
import com.calvelin.gallery.android.ui.swapbg.SettingActivity
import com.calvelin.gallery.android.views.BottomNavigationViewEx
import com.dorromex.baselib.base.web.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.GalleryStubServer
import testutil.settle

/** Jobs: the home shell's tabs, push links, the start-up guide or launch ad, the floating ad and the exit dialog. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            GalleryStubServer.start()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** Opens the home screen as the splash leaves it: with the permissions it asked for granted. */
    private fun open(vararg extras: Pair<String, String>): MainActivity {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val intent = Intent(app, MainActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle(300)
        return activity
    }

    private fun MainActivity.tabTitles(): List<String> {
        // The bar's first child is the RecyclerView that holds one row per tab.
        val list = findViewById<BottomNavigationViewEx>(R.id.navView).getChildAt(0) as RecyclerView
        return (0 until list.childCount).map { (list.getChildAt(it).findViewById<TextView>(android.R.id.text1)).text.toString() }
    }

    private fun MainActivity.shownTab(): Fragment =
        supportFragmentManager.fragments.single { it.tag?.startsWith("android:switcher:${R.id.fragment}:") == true && !it.isHidden }

    @Test
    fun builtInTabsSwitchTheFragmentAndNoAdShows() {
        val main = open()
        // With no stored tabs the bar shows four built-in titles. Selecting index 1 shows
        // AlbumFragment, and neither the floating ad layout nor any dialog appears.
        assertEquals(listOf("照片", "相册", "换背景", "趣玩图"), main.tabTitles())
        main.findViewById<BottomNavigationViewEx>(R.id.navView).selectTab(1)
        settle(200)
        assertTrue(main.shownTab() is AlbumFragment)
        assertFalse(main.findViewById<View>(R.id.flXmLayout).visibility == View.VISIBLE)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun storedTabsWithAWebTabOpenedByTheTabExtra() {
        // Two stored tabs: a routed album tab with urlType 1 and a web tab with urlType 2. A tab
        // extra equal to the web tab's url makes that tab the one shown.
        SPUtils.getInstance().put("SP_BOTTOM_TABS", """[
            {"title":"相册","titleChecked":"#3F93FF","titleNoChecked":"#303030","iconChecked":"","iconNoChecked":"","url":"/album/fragment","urlType":1},
            {"title":"活动","titleChecked":"#3F93FF","titleNoChecked":"#303030","iconChecked":"","iconNoChecked":"","url":"http://127.0.0.1/event","urlType":2,"isInterstitial":"1"}]""")
        val main = open("tab" to "http://127.0.0.1/event")
        assertEquals(listOf("相册", "活动"), main.tabTitles())
        val web = main.shownTab() as WebFragment
        val webView = web.getWebView()!!
        assertEquals("http://127.0.0.1/event", shadowOf(webView).lastLoadedUrl)
        // A page title reported by the web view's chrome client becomes the web fragment's toolbar
        // title.
        shadowOf(webView).webChromeClient!!.onReceivedTitle(webView, "活动页")
        assertEquals("活动页", web.requireView().findViewById<Toolbar>(R.id.toolbar).title)
        main.findViewById<BottomNavigationViewEx>(R.id.navView).selectTab(0)
        settle(200)
        assertTrue(main.shownTab() is AlbumFragment)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aBarMadeOnItsThirdTabHighlightsItAndATapOnTheFirstSelectsIt() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val bar = BottomNavigationViewEx(activity)
        activity.setContentView(bar)
        // Three tabs are made with initial position 2: only the third row starts selected, and a
        // click on the first row reports position 0 to the listener.
        bar.setBottomItems(listOf("a", "b", "c").map { BottomTabItem(it, "#3F93FF", "#303030", "", "", "/$it", 1) }, 2)
        val picked = mutableListOf<Int>()
        bar.setOnTabSelectedListener(object : BottomNavigationViewEx.TabSelectedListener {
            override fun onTabSelected(position: Int) { picked += position }
        })
        settle(100)
        val rows = bar.getChildAt(0) as RecyclerView
        assertEquals(listOf(false, false, true), (0 until 3).map { rows.getChildAt(it).isSelected })
        rows.getChildAt(0).performClick()
        assertEquals(listOf(0), picked)
    }

    @Test
    fun theSwitcherKeepsOneFragmentShownAndReturnsTheOneItShows() {
        val fm = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        val first = Fragment()
        // switchFragment returns the fragment now shown, which the next call passes back as the
        // current one.
        var shown = FragmentSwitcher.switchFragment(fm, null, first, android.R.id.content, 0, false)
        shown = FragmentSwitcher.switchFragment(fm, shown, Fragment(), android.R.id.content, 1, false)
        fm.executePendingTransactions()
        // Tab 0 asked for with another instance while the one under its tag is held
        shown = FragmentSwitcher.switchFragment(fm, shown, Fragment(), android.R.id.content, 0, false)
        shown = FragmentSwitcher.switchFragment(fm, shown, Fragment(), android.R.id.content, 1, false)
        fm.executePendingTransactions()
        // After four switches only one fragment is left unhidden.
        assertEquals(1, fm.fragments.count { !it.isHidden })
        // Drawer mode puts a new tab 0 in place of the held one
        FragmentSwitcher.switchFragment(fm, shown, Fragment(), android.R.id.content, 0, true)
        fm.executePendingTransactions()
        // Only two fragments remain, the first hidden and the second shown, so no third fragment
        // was added.
        assertEquals(listOf(true, false), fm.fragments.map { it.isHidden })
    }

    @Test
    fun anUnknownTabExtraStaysOnTheFirstTab() {
        val main = open("tab" to "/no/fragment")
        // A tab route that matches no tab leaves position 0 shown.
        assertEquals("android:switcher:${R.id.fragment}:0", main.shownTab().tag)
    }

    @Test
    fun pushLinksOpenTheWebPageTheRoutedScreenOrTheSystem() {
        // Each push payload is JSON with a type and a url. h5 opens WebActivity with the url
        // extra, app routes its url to the matching screen, and uri sends a browsable ACTION_VIEW
        // for the url.
        open("data" to """{"type":"h5","url":"http://127.0.0.1/news"}""")
        val h5 = shadowOf(app).nextStartedActivity
        assertEquals(WebActivity::class.java.name, h5.component!!.className)
        assertEquals("http://127.0.0.1/news", h5.getStringExtra("url"))

        open("data" to """{"type":"app","url":"gallery://app/setting/page"}""")
        assertEquals(SettingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        open("data" to """{"type":"uri","url":"market://details?id=x"}""")
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("market://details?id=x"), view.data)
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE))
    }

    @Test
    fun anEmptyPushDataOrAnUnknownRouteOpensNothing() {
        // An empty data extra and an app route that matches no screen both start nothing.
        open("data" to "")
        assertNull(shadowOf(app).nextStartedActivity)
        open("data" to """{"type":"app","url":"gallery://app/no/such"}""")
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun theStoredGuideShowsAndItsClickOpensTheRouteOrTheTab() {
        // A guide of type 0 is shown as a dialog. A click on its content closes the dialog and
        // opens the stored path, here an activity route that starts SettingActivity.
        SPUtils.getInstance().put("SP_MAIN_GUIDE", """{"type":0,"imageUrl":"http://127.0.0.1/g.png","path":"/setting/page"}""")
        open()
        val guide = ShadowDialog.getLatestDialog() as GuideDialog
        guide.findViewById<View>(R.id.dialog_guide_content).performClick()
        assertFalse(guide.isShowing)
        assertEquals(SettingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        // When the stored path is a tab route, the click switches to that tab instead of starting
        // an activity.
        SPUtils.getInstance().put("SP_MAIN_GUIDE", """{"type":0,"imageUrl":"http://127.0.0.1/g.png","path":"/album/fragment"}""")
        val main = open()
        (ShadowDialog.getLatestDialog() as GuideDialog).findViewById<View>(R.id.dialog_guide_content).performClick()
        settle(200)
        assertTrue(main.shownTab() is AlbumFragment)
    }

    @Test
    fun theAnimatedGuideShowsItsCloseIconOnceItPlaysAndTheIconClosesIt() {
        // A guide of type 1 shows its close icon, and a click on the icon closes the dialog
        // without opening the path.
        SPUtils.getInstance().put("SP_MAIN_GUIDE", """{"type":1,"imageUrl":"http://127.0.0.1/g.json","path":"/setting/page"}""")
        open()
        val guide = ShadowDialog.getLatestDialog() as GuideDialog
        val close = guide.findViewById<View>(R.id.dialog_guide_close)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        assertFalse(guide.isShowing)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun backShowsTheExitDialogAndExitFinishes() {
        val main = open()
        // Back shows ExitDialog instead of finishing; the dialog's exit button finishes the
        // activity.
        main.onBackPressed()
        val exit = ShadowDialog.getLatestDialog() as ExitDialog
        assertTrue(exit.isShowing)
        exit.findViewById<View>(R.id.exit_btn_exit).performClick()
        assertTrue(main.isFinishing)
    }
}
