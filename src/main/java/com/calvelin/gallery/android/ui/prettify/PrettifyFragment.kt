/*
 * Hosts two PrettifyListFragment pages, "face" and "wish", in a ViewPager under a MagicIndicator
 * tab strip. assignViews reports the page view and builds the tabs. Tab titles and fragments share
 * the same index, and ViewPagerHelper keeps the indicator and the pager in step. Tab clicks and
 * becoming visible again each send a report.
 */
package com.calvelin.gallery.android.ui.prettify

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import app.album.analytics.UserEventReporter
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.adapter.KotlinPagerAdapter
import com.calvelin.gallery.android.mvp.presenter.PrettifyPresenter
import com.calvelin.gallery.android.mvp.view.PrettifyView
import com.calvelin.gallery.android.widgets.MyLinePagerIndicator
import com.calvelin.gallery.android.widgets.MyScaleTransitionPagerTitleView
import com.dorromex.baselib.base.mvp.BaseMvpFragment
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

class PrettifyFragment : BaseMvpFragment<PrettifyView, PrettifyPresenter>(),
    PrettifyView{
    /**
     * Looked up through requireView on each access, so these work only while the fragment has a
     * view and throw otherwise.
     */
    private val mViewPager: androidx.viewpager.widget.ViewPager get() = requireView().findViewById(R.id.mViewPager)
    private val magicIndicator: net.lucode.hackware.magicindicator.MagicIndicator get() = requireView().findViewById(R.id.magicIndicator)

    override fun getLayoutResId(): Int {
        return R.layout.fragment_prettify
    }

    override fun assignViews(view: View) {
        UserEventReporter.instance.reportBeautifyPageShow(3)
        initTabs()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun registerEvents() {

    }

    private fun initTabs() {
        // The title order must match the fragment order below: index 0 is "face" and index 1 is
        // "wish".
        val mDataList = listOf("变身主角", "个性化祝福")

        val mFragments = ArrayList<PrettifyListFragment>()
        mFragments.add(0, PrettifyListFragment().newInstance("face"))
        mFragments.add(1, PrettifyListFragment().newInstance("wish"))

        val pagerAdapter = KotlinPagerAdapter(mFragments, childFragmentManager)
        // With a limit of 2 and only two pages, neither page is destroyed when switching tabs.
        mViewPager.offscreenPageLimit = 2
        mViewPager.adapter = pagerAdapter
        val commonNavigator = CommonNavigator(context)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mDataList.size
            }

            override fun getTitleView(
                context: Context?,
                index: Int
            ): IPagerTitleView {
                // The title view is wrapped in a badge container; isAutoCancelBadge lets a badge
                // clear itself when its tab is selected.
                val badgePagerTitleView = BadgePagerTitleView(context)
                val simplePagerTitleView = MyScaleTransitionPagerTitleView(context)
                simplePagerTitleView.text = mDataList[index]
                simplePagerTitleView.textSize = 18f
                // The normal and selected colors are identical, so text color never marks the
                // selected tab.
                simplePagerTitleView.normalColor = Color.parseColor("#303030")
                simplePagerTitleView.selectedColor = Color.parseColor("#303030")
                simplePagerTitleView.setOnClickListener {
                    // Switches to the tapped page and reports its index, 0 or 1.
                    mViewPager.currentItem = index
                    UserEventReporter.instance.reportBlessingClick(index)
                }

                badgePagerTitleView.innerPagerTitleView = simplePagerTitleView
                badgePagerTitleView.isAutoCancelBadge = true
                return badgePagerTitleView
            }

            // Returns null when no context is given. MODE_EXACTLY draws the line at lineWidth; at
            // density 3, 30 dp becomes 90 px.
            override fun getIndicator(context: Context?): MyLinePagerIndicator? {
                val indicator = context?.let { MyLinePagerIndicator(it) }
                indicator?.setColors(-9283860, -7683841)
                indicator?.setStart(AccelerateInterpolator())
                indicator?.setEnd(DecelerateInterpolator(1.6f))
                indicator?.setGradientColors(
                    Color.parseColor("#3F93FF"),
                    Color.parseColor("#70C1FF")
                )
                indicator?.mode = LinePagerIndicator.MODE_EXACTLY
                indicator?.roundRadius = 5f
                indicator?.lineWidth = UIUtil.dip2px(context, 30.0).toFloat()
                return indicator
            }
        })
        magicIndicator.navigator = commonNavigator
        val titleContainer: LinearLayout = commonNavigator.titleContainer
        // Dividers appear only between titles, here the single gap between the two tabs, padded by
        // 1 dp.
        titleContainer.showDividers =
            LinearLayout.SHOW_DIVIDER_MIDDLE
        titleContainer.dividerPadding = UIUtil.dip2px(context, 1.0)
        // Without this binding the indicator would not follow pager swipes.
        ViewPagerHelper.bind(magicIndicator, mViewPager)
    }

    /**
     * Runs when fragment transactions show or hide this fragment, and reports a tab click only
     * when it becomes visible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            UserEventReporter.instance.reportMainTabClick("趣玩图")
        }
    }
}
