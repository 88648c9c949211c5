/*
 * Hosts the wallpaper category tabs, a TabLayout bound to a ViewPager2 whose pages come from
 * WallpaperPagerAdapter. assignViews builds the adapter, the tab styling listener and the
 * mediator, then asks the presenter for categories. The presenter answers through showTabs, which
 * fills the adapter and shows content or the empty state, or through showTabsError. The category
 * button opens a popup listing the presenter's tabs, and picking one jumps the pager to that
 * index. The mediator is attached in assignViews and detached in onDestroy, so onDestroy needs
 * assignViews to have run first.
 */
package com.calvelin.gallery.android.ui.wallpaper

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.album.analytics.UserEventReporter
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.SimpleCallback
import com.calvelin.gallery.android.R
import com.calvelin.gallery.android.adapter.WallpaperPagerAdapter
import com.calvelin.gallery.android.data.entity.CategoryBean
import com.calvelin.gallery.android.mvp.presenter.WallpaperPresenter
import com.calvelin.gallery.android.mvp.view.WallpaperMvpView
import com.calvelin.gallery.android.views.WallpaperPartShadowPopupView
import com.dorromex.baselib.base.mvp.BaseMvpFragment
import com.dorromex.baselib.view.LoadingLayout

@Route(path = "/wallpaper/fragment")
class WallpaperTabFragment: BaseMvpFragment<WallpaperMvpView,WallpaperPresenter>(),WallpaperMvpView {

    /**
     * True between the category popup's onShow and onDismiss, so only one popup is open at a time.
     */
    var popupShowing = false
    /**
     * Set in assignViews; onDestroy reads it, and doing so before initialization throws.
     */
    lateinit var mediator: TabLayoutMediator
    lateinit var pagerAdapter: WallpaperPagerAdapter
    /**
     * Label sizes in sp; the selected tab also turns bold.
     */
    private val unselectedTextSize = 17f
    private val selectedTextSize = 20f

    override fun getLayoutResId(): Int {
        return R.layout.fragment_wallpaper_tab
    }

    override fun assignViews(view: View) {
        pagerAdapter = WallpaperPagerAdapter( childFragmentManager,lifecycle)
        requireView().findViewById<ViewPager2>(R.id.pager).adapter = pagerAdapter
        requireView().findViewById<ViewPager2>(R.id.pager)
            .registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                }
            })

        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Every tab built by the mediator gets a TextView custom view in onConfigureTab; a
                // tab without one makes the cast throw.
                val textView = tab?.customView as TextView
                textView.typeface = Typeface.DEFAULT_BOLD
                textView.textSize = selectedTextSize
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val textView = tab?.customView as TextView
                textView.typeface = Typeface.DEFAULT
                textView.textSize = unselectedTextSize
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

        // connect with view pager
        mediator = com.google.android.material.tabs.TabLayoutMediator(
            requireView().findViewById(R.id.tabLayout),
            requireView().findViewById(R.id.pager),
            object : TabLayoutMediator.TabConfigurationStrategy {
                // Called for each page whenever the mediator builds tabs, including after the
                // adapter's data changes. The label falls back to an empty string when the adapter
                // has no category at that index.
                override fun onConfigureTab(tab: com.google.android.material.tabs.TabLayout.Tab, position: Int) {
                    tab.customView = TextView(requireContext()).apply {
                        gravity = Gravity.CENTER
                        textSize = unselectedTextSize
                        // The first matching state wins: selected tabs get the darker color, and
                        // the empty state set matches all other tabs.
                        setTextColor(ColorStateList(arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                        intArrayOf(Color.parseColor("#303030"), Color.parseColor("#606060"))))
                        text  = pagerAdapter.getCategory(position)?.name ?: ""
                    }
                }
            }
        )
        // Attaching builds tabs from the adapter's current count, which stays empty until showTabs
        // supplies categories.
        mediator.attach()

        // request data
        presenter.getCategory()
        UserEventReporter.reportWallpaperTabShow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        mediator.detach()
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden) {
            // Fires only when the fragment is shown again after being hidden, not on its first
            // display.
            UserEventReporter.reportMainTabClick("壁纸")
        }
    }

    override fun registerEvents() {
        requireView().findViewById<ImageButton>(R.id.btnCategory).setOnClickListener {
            showCategoryPopup()
        }
        // Retry and tapping the empty state both repeat the same category request.
        requireView().findViewById<LoadingLayout>(R.id.loadingLayout).setOnRetryClickListener{
            presenter.getCategory()
        }
        requireView().findViewById<LoadingLayout>(R.id.loadingLayout).setOnEmptyClickListener{
            presenter.getCategory()
        }
    }

    override fun showTabs(list: List<CategoryBean>?) {
        if (!list.isNullOrEmpty()) {
            requireView().findViewById<ViewPager2>(R.id.pager).offscreenPageLimit = list.size // Don't destroy views when scroll pager
            // Replacing the categories and notifying the adapter makes the attached mediator
            // rebuild the tabs with the new names. For example, five categories also give an
            // offscreen limit of 5.
            pagerAdapter.categories = list
            pagerAdapter.notifyDataSetChanged()
            requireView().findViewById<LoadingLayout>(R.id.loadingLayout).showContent()
        } else {
            // -1 is ViewPager2's default limit value, used when there is no list or an empty one,
            // which the pager would refuse as a limit.
            requireView().findViewById<ViewPager2>(R.id.pager).offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
            // An empty or null list leaves the adapter's old categories untouched and only shows
            // the empty state.
            requireView().findViewById<LoadingLayout>(R.id.loadingLayout).showEmpty()
        }
    }

    override fun showTabsError() {
        // The pager and tabs keep whatever they showed before the error.
        requireView().findViewById<LoadingLayout>(R.id.loadingLayout).showError()
    }

    fun showCategoryPopup() {
        // Clicks are ignored while the flag is set; it is set in onShow and cleared in onDismiss.
        if (popupShowing) return
        // If the presenter has no tabs yet, the click does nothing. Otherwise the popup gets the
        // current tab index, and its callback switches the pager without a smooth scroll.
        presenter.tabs?.let {tabs->
            // Use the Builder class for convenient dialog construction
            val activity = requireActivity()
            XPopup.Builder(activity)
                .atView(requireView().findViewById<ImageButton>(R.id.btnCategory))
                .moveUpToKeyboard(true)
                .setPopupCallback(object : SimpleCallback() {
                    override fun onShow(popupView: BasePopupView) {
                        super.onShow(popupView)
                        // Set here rather than before show(), so the flag only blocks clicks once
                        // the popup is actually on screen.
                        popupShowing = true
                    }

                    override fun onDismiss(popupView: BasePopupView) {
                        super.onDismiss(popupView)
                        popupShowing = false
                    }
                })
                .asCustom(
                    WallpaperPartShadowPopupView(
                        tabs,
                        requireView().findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition,
                        {idx: Int -> requireView().findViewById<ViewPager2>(R.id.pager).setCurrentItem(idx, false)},
                        requireActivity()
                    )
                )
                .show()
        }
    }
}
