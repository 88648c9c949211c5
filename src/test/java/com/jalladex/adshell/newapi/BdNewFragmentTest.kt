/*
 * Hosts BdNewFragment in a bare FragmentActivity and checks its views when the ad view it builds
 * delivers no content. It checks which of the views e and g show on refresh, that channel "news"
 * adds nothing to f, and that recreating the fragment's view destroys the CpuAdView the old view
 * held.
 */
package com.jalladex.adshell.newapi

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.baidu.mobads.sdk.api.CpuAdView
import com.dorromex.ad.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testutil.settle

/** Job: the content-union page on its plain stand-in, which finds no content. */
@RunWith(RobolectricTestRunner::class)
class BdNewFragmentTest {
    private fun host(fragment: BdNewFragment): View {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow runs the transaction at once, so the fragment's view exists when requireView
        // is called.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        settle(100)
        return fragment.requireView()
    }

    @Test
    fun aRefreshingPageShowsTheErrorViewWhenNoContentComes() {
        // The last argument true makes the page show e and hide g once no content comes.
        val view = host(BdNewFragment.newInstance("place", "1022", null, true))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.e).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.g).visibility)
    }

    @Test
    fun aBadChannelIdLoadsNothing() {
        val fragment = BdNewFragment.newInstance("place", "news", null, true)
        val view = host(fragment)
        fragment.refreshAd()
        settle(100)
        assertEquals(0, view.findViewById<android.view.ViewGroup>(R.id.f).childCount)
    }

    @Test
    fun aPageWhoseViewIsMadeAgainReleasesTheAdViewOfTheOldOne() {
        val fragment = BdNewFragment.newInstance("place", "1022", null, false)
        // With false as the last argument the page is not refreshed on creation, and the first
        // child of f is the CpuAdView this test follows.
        val old = host(fragment).findViewById<ViewGroup>(R.id.f).getChildAt(0) as CpuAdView
        // Detaching and then attaching keeps the same fragment but destroys its view and makes a
        // new one.
        fragment.parentFragmentManager.beginTransaction().detach(fragment).commitNow()
        fragment.parentFragmentManager.beginTransaction().attach(fragment).commitNow()
        // Reads the old CpuAdView's field destroyed by reflection.
        assertTrue(CpuAdView::class.java.getDeclaredField("destroyed").apply { isAccessible = true }.getBoolean(old))
        fragment.refreshAd()
        settle(100)
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.e).visibility)
    }
}
