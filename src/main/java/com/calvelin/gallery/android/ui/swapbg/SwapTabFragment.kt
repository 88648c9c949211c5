/*
 * Shows a row of category tabs above a swipeable set of pages, one page per category, with a
 * button that opens a popup list for jumping to a category. The presenter loads the categories and
 * answers through showTabs or showTabsError. showTabs hands the list to the pager adapter, and the
 * mediator builds a text tab for each page from it. A tab listener makes the chosen tab larger and
 * bold. The popup reads its list from presenter.tabs, and picking an entry moves the pager. The
 * popupShowing flag is shared by the popup callbacks and the guard in showSwapPopup.
 */
package com.calvelin.gallery.android.ui.swapbg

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
import com.calvelin.gallery.android.R
import com.calvelin.gallery.android.adapter.SwapPagerAdapter
import com.calvelin.gallery.android.data.entity.CategoryBean
import com.calvelin.gallery.android.mvp.presenter.SwapTabPresenter
import com.calvelin.gallery.android.mvp.view.SwapTabMvpView
import com.calvelin.gallery.android.views.WallpaperPartShadowPopupView
import com.dorromex.baselib.base.mvp.BaseMvpFragment
import com.dorromex.baselib.view.LoadingLayout
import com.lxj.xpopup.interfaces.SimpleCallback

@Route(path = "/swap/fragment")
class SwapTabFragment : BaseMvpFragment<SwapTabMvpView, SwapTabPresenter>(), SwapTabMvpView {

    /**
     * Created in assignViews; showTabs replaces its categories, and the mediator reads them back
     * to title each tab.
     */
    private lateinit var pagerAdapter: SwapPagerAdapter
    /**
     * Attached at the end of assignViews and detached in onDestroy.
     */
    lateinit var mediator: TabLayoutMediator

    /**
     * Tab title sizes in sp; a tab moves from 17 to 20 when it is selected and back when another
     * is chosen.
     */
    private val unselectedTextSize = 17f
    private val selectedTextSize = 20f

    // true while the category popup is on screen
    private var popupShowing = false

    override fun getLayoutResId(): Int {
        return com.muniu.fnalbum.R.layout.fragment_wallpaper_tab
    }

    override fun assignViews(view: View) {
        // Uses the child fragment manager and this fragment's lifecycle, so the category pages are
        // nested inside this fragment.
        pagerAdapter = SwapPagerAdapter(childFragmentManager, lifecycle)
        // The adapter is set here, before the mediator is attached below, because
        // TabLayoutMediator.attach needs the ViewPager2 to already have an adapter.
        view.findViewById<ViewPager2>(R.id.pager).apply {
            adapter = pagerAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                }
            })
        }
        view.findViewById<TabLayout>(R.id.tabLayout).run {
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // The cast relies on every tab having a TextView as its custom view, which the
                    // mediator's block below gives each tab.
                    val textView = tab?.customView as TextView
                    textView.typeface = Typeface.DEFAULT_BOLD
                    textView.textSize = selectedTextSize
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    val textView = tab?.customView as TextView
                    textView.typeface = Typeface.DEFAULT
                    textView.textSize = unselectedTextSize
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {}
            })
        }
        // The mediator makes one tab per adapter page and runs this block again when the adapter's
        // data changes, so the tabs follow the notifyDataSetChanged in showTabs.
        mediator = TabLayoutMediator(
            requireView().findViewById(R.id.tabLayout),
            requireView().findViewById(R.id.pager)
        ) { tab: TabLayout.Tab, position: Int ->
            tab.customView = TextView(requireContext()).apply {
                gravity = Gravity.CENTER
                textSize = unselectedTextSize
                // States are matched in order: the selected state gives the darker colour, and the
                // empty state set matches any other tab.
                setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_selected),
                            intArrayOf()
                        ), intArrayOf(
                            Color.parseColor("#303030"),
                            Color.parseColor("#606060")
                        )
                    )
                )
                // A position with no category gets a blank title instead of failing.
                text = pagerAdapter.getCategory(position)?.name ?: ""
            }
        }
        mediator.attach()
        // The first category request starts only once the pager and mediator are ready for the
        // result.
        presenter.getCategory()
    }

    override fun onDestroy() {
        mediator.detach()
        super.onDestroy()
    }

    /**
     * This runs only on show and hide transactions, so the event is sent each time the fragment is
     * shown again after being hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            UserEventReporter.reportChangeBackgroundClick("换背景")
        }
    }

    override fun registerEvents() {

        requireView().findViewById<ImageButton>(R.id.moreButton).setOnClickListener {
            showSwapPopup()
        }

        requireView().findViewById<LoadingLayout>(R.id.loadingLayout).run {
            // Retrying from the error state sends the same category request again.
            setOnRetryClickListener(View.OnClickListener {
                presenter.getCategory()
            })
            setOnRetryClickListener(View.OnClickListener {
                presenter.getCategory()
            })
        }
    }

    override fun showTabs(list: List<CategoryBean>?) {
        // A null list shows the empty state, but an empty list still shows the content. With 5
        // categories the offscreen limit becomes 5, so every page stays alive; an empty list uses
        // the default limit.
        if (list != null) {
            requireView().findViewById<ViewPager2>(R.id.pager)
                .setOffscreenPageLimit(if (list.isEmpty()) ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT else list.size)
            pagerAdapter.categories = list
            pagerAdapter.notifyDataSetChanged()
            requireView().findViewById<LoadingLayout>(R.id.loadingLayout).showContent()
        } else {
            requireView().findViewById<ViewPager2>(R.id.pager).setOffscreenPageLimit(ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT)
            requireView().findViewById<LoadingLayout>(R.id.loadingLayout).showEmpty()
        }
    }

    override fun showTabsError() {
        requireView().findViewById<LoadingLayout>(R.id.loadingLayout).showError()
    }

    private fun showSwapPopup() {
        // Stops a second popup from opening while one is already showing.
        if (popupShowing) {
            return
        }
        val tabs = presenter.tabs
        // Nothing opens until the presenter has a tab list.
        if (tabs != null) {
            XPopup.Builder(requireActivity()).run {
                this@run.atView(requireView().findViewById<ImageButton>(R.id.moreButton))
                moveUpToKeyboard(true)
                setPopupCallback(object : SimpleCallback() {
                    override fun onShow(view: BasePopupView) {
                        super.onShow(view)
                        // popupShowing is raised in onShow and cleared in onDismiss; the guard above depends on
                        // both.
                        popupShowing = true
                    }

                    override fun onDismiss(view: BasePopupView) {
                        super.onDismiss(view)
                        popupShowing = false
                    }
                })
                // The selected tab is passed in so the popup can mark the current category.
                val currentPosition =
                    requireView().findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition
                val p = WallpaperPartShadowPopupView(
                    tabs,
                    currentPosition,
                    { position ->
                        requireView().findViewById<ViewPager2>(R.id.pager)
                            .setCurrentItem(position, false)
                    },
                    requireActivity()
                )
                this@run.asCustom(p)
                p.show()
            }
        }
    }
}
