/*
 * Drives the background-swap detail screen as a ViewPager2 of pages fed from a shared cache or
 * from the presenter. On start it uses the cached list if there is one, otherwise it asks the
 * presenter for a first load. Either way the list goes through insertInterval before reaching the
 * adapter. Incoming data is placed by showData and initData; on the first load with a target id,
 * the pager jumps to that item. Bus events update the title and advance pages, and onDestroy
 * clears the cache and the subscriptions.
 */
package com.calvelin.gallery.android.ui.swapbg

import android.text.TextUtils
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.jalladex.adshell.http.AdCustomBean
import com.muniu.fnalbum.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.calvelin.gallery.android.R.id
import com.calvelin.gallery.android.adapter.SwapFragmentAdapter
import com.calvelin.gallery.android.cache.SwapDetailCache
import com.calvelin.gallery.android.data.entity.BgTempData
import com.calvelin.gallery.android.data.event.SwapNextEvent
import com.calvelin.gallery.android.mvp.presenter.SwapDetailPresenter
import com.calvelin.gallery.android.mvp.view.SwapDetailView
import app.album.analytics.UserEventReporter
import com.dorromex.baselib.base.mvp.BaseMvpActivity
import com.dorromex.baselib.utils.RxBus
import io.reactivex.rxjava3.functions.Consumer
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * 换背景详情页面
 */
@Route(path = "/swap/detail")
class SwapDetailActivity : BaseMvpActivity<SwapDetailView, SwapDetailPresenter>(), SwapDetailView {

    /**
     * The adapter is created with the activity, and its dataList is the source for positions,
     * titles and id lookups.
     */
    private val adapter = SwapFragmentAdapter(this)
    /**
     * -1 means no target item; it stays -1 until assignViews reads the intent.
     */
    private var targetId = -1
    /**
     * This makes sure the jump to targetId happens only on the first refresh result.
     */
    private var firstLoad = true

    override fun getLayoutResId(): Int {
        return R.layout.activity_swap_detail
    }// end getLayoutResId

    override fun assignViews() {
        findViewById<SmartRefreshLayout>(id.refreshLayout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(id.refreshLayout).setEnableLoadMore(true)
        val viewPager = findViewById<ViewPager2>(id.pager)
        viewPager.adapter = adapter

        // 解析 id
        intent?.let {
            targetId = it.getIntExtra("id", -1)
        }

        // 解析数据
        val dataCache = SwapDetailCache.instance
        val data = dataCache.dataList()
        // A null or empty cache triggers a load as a refresh, using the cache's category.
        if (data.isNullOrEmpty()) {
            // 说明当前没有缓存数据
            presenter.loadData(dataCache.getCategoryId(), true)
        } else {
            // 说明有数据，直接解析
            adapter.hasMore = dataCache.hasMore()
            // The cached list is merged with whatever the adapter already holds, then handed to
            // initData along with the cache's page number.
            val insertIntervalData = presenter.insertInterval(adapter.dataList, dataCache.dataList())
            presenter.initData(insertIntervalData, dataCache.getPageNo())
        }
    }

    /**
     * This records whether more pages exist and stops both the refresh and the load-more
     * indicators.
     */
    override fun finishRefresh(hasMore: Boolean) {
        adapter.hasMore = hasMore
        findViewById<SmartRefreshLayout>(id.refreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(id.refreshLayout).finishLoadMore()
    }

    /**
     * The detail-show report uses targetId, so it carries -1 unless assignViews has already read
     * the intent.
     */
    override fun registerEvents() {
        // 上报详情页事件
        UserEventReporter.instance.reportBackgroundDetailsShow(targetId)
        // 翻页时更新标题
        findViewById<ViewPager2>(id.pager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateTitle(position)
            }// end onPageSelected
        })

        /**
         * 广告事件
         */
        RxBus.getInstance().subscribe(this, AdCustomBean::class.java, object : Consumer<AdCustomBean> {
            @Throws(Throwable::class)
            override fun accept(adCustomBean: AdCustomBean) {
                if (!TextUtils.isEmpty(adCustomBean.title)) {
                    // A non-empty ad title replaces the current page title; an empty or null title
                    // leaves it unchanged.
                    setTitle(adCustomBean.title)
                }
            }// end accept
        })

        /**
         * 翻到下一页
         */
        RxBus.getInstance().subscribe(this, SwapNextEvent::class.java, object : Consumer<SwapNextEvent> {
            @Throws(Throwable::class)
            override fun accept(nextEvent: SwapNextEvent) {
                val viewPager = findViewById<ViewPager2>(id.pager)
                // The event advances only while a next page exists. For example, with 5 items and
                // currentItem 4, the check 4 >= 4 shows the bottom toast, and with 0 items, 0 >=
                // -1 does too.
                if (viewPager.currentItem >= adapter.itemCount - 1) {
                    ToastUtils.showShort("已经到底了")
                } else {
                    viewPager.currentItem = viewPager.currentItem + 1
                }
            }// end accept
        })

        /**
         * 下拉刷新
         */
        findViewById<SmartRefreshLayout>(id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Pull-to-refresh never reloads data; it only shows the top-of-list toast and ends
                // both indicators.
                ToastUtils.showShort("已经到顶了")
                findViewById<SmartRefreshLayout>(id.refreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(id.refreshLayout).finishLoadMore()
            }// end onRefresh
        })

        /**
         * 加载更多
         */
        findViewById<SmartRefreshLayout>(id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more asks for the next page of the same cached category as a non-refresh
                // load.
                presenter.loadData(SwapDetailCache.instance.getCategoryId(), false)
            }// end onLoadMore
        })
    }

    override fun showData(isRefresh: Boolean, data: List<BgTempData>) {
        if (isRefresh) {
            // Only the first refresh with a target goes through initData, so the pager jumps to
            // the target. Later refreshes replace the list without moving the pager.
            if (firstLoad && targetId != -1) {
                val insertIntervalData =
                    presenter.insertInterval(adapter.dataList, data)
                initData(insertIntervalData)
                firstLoad = false
            } else {
                adapter.setData(
                    presenter.insertInterval(adapter.dataList, data))
            }
        } else {
            // An empty next page means the end of the list, so nothing is appended.
            if (data.isEmpty()) {
                ToastUtils.showShort("已经到底了")
            } else {
                adapter.addData(
                    presenter.insertInterval(
                        adapter.dataList,
                        data
                    )
                )
            }
        }
    }

    override fun initData(data: List<BgTempData>) {
        adapter.setData(data)
        if (targetId != -1) {
            // The pager is set without animation, and the title is updated by hand.
            val position = findPositionById(targetId)
            findViewById<ViewPager2>(id.pager).setCurrentItem(position, false)
            updateTitle(position)
        }
    }

    /**
     * This is a linear scan that returns the index of the first matching id. For ids [7, 3, 9] and
     * bgId 9 it returns 2, and for an unknown id it returns 0, the first page.
     */
    private fun findPositionById(bgId: Int): Int {
        var count = 0
        for (bgTempData in adapter.dataList) {
            if (bgId == bgTempData.id) {
                // 找到
                return count
            }
            count++
        }
        return 0
    }

    private fun updateTitle(position: Int) {
        // 更新标题
        val itemData = adapter.getItemData(position)
        // The title follows the item at the given position in the adapter's list.
        setTitle(itemData.title)
    }

    /**
     * 释放缓存数据并取消事件订阅
     */
    override fun onDestroy() {
        // Clearing the shared cache means the next detail screen finds no data and loads from the
        // presenter. The bus subscriptions are dropped before the activity is destroyed.
        SwapDetailCache.instance.clear()
        RxBus.getInstance().unregister(this)
        super.onDestroy()
    }// end onDestroy()

}
