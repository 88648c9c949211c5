/*
 * Pages through the backgrounds of one category and mixes ad placeholders into them for the
 * swap-background screen. initData seeds the page counter and hasMore from data loaded elsewhere.
 * loadData refreshes the list or loads the next page, and updates hasMore from the server's page
 * counts. insertInterval is a separate helper that spreads ad entries through a new batch,
 * continuing the spacing from what the adapter already holds.
 */
package com.calvelin.gallery.android.mvp.presenter

import app.album.util.RxSchedulers
import com.blankj.utilcode.util.ToastUtils
import com.calvelin.gallery.android.data.entity.BgTempData
import com.calvelin.gallery.android.http.PhotoHttpManager
import com.calvelin.gallery.android.mvp.view.SwapDetailView
import com.dorromex.baselib.base.mvp.BasePresenter
import java.util.concurrent.atomic.AtomicInteger

/**
 * 换背景界面的展示分类的背景，分页逻辑
 */
class SwapDetailPresenter : BasePresenter<SwapDetailView>() {
    companion object {
        const val pageSize = 20

        /**
         * 广告间隔
         */
        const val adInterval = 7
    }

    var hasMore = true
        private set
    /**
     * Holds the page last requested; loadData bumps it before a load-more and gives it back on
     * failure.
     */
    private val pageNo = AtomicInteger(1)

    /**
     * Example: initData(list, 2) makes the next load-more request page 3, because loadData
     * increments before requesting.
     */
    fun initData(list: List<BgTempData> , nextPage: Int, hasMore: Boolean = true) {
        pageNo.set(nextPage)
        this.hasMore = hasMore
        ifViewAttached { view ->
            view.initData(list)
        }
    }

    /**
     * 每个项目的item id是唯一的，所以对于广告，我们用负数表示广告的id
     */
    fun insertInterval(adapterData: List<BgTempData>, list: List<BgTempData>, interval: Int = adInterval): List<BgTempData> {
        val result = mutableListOf<BgTempData>()
        val diff = if (adapterData.isEmpty()) {
            0
        } else {
            // diff is how far the adapter already is into a run of interval items plus one ad, so
            // the spacing carries across batches.
            adapterData.size % (interval + 1)
        }
        list.forEachIndexed { index, bg ->
            val pos = index + diff
            // Position 0 is excluded so that, when diff is zero, a batch never starts with an ad.
            if (pos != 0 && pos % interval == 0) {
                // Example with interval 7: an empty adapter and 20 new items get ads before
                // indexes 7 and 14, with ids -1 and -2. A second batch added to those 22 entries
                // gets diff 22 % 8 = 6, so ads fall before indexes 1 and 8, with ids -23/7 = -3
                // and -30/7 = -4 under truncating division.
                result.add(BgTempData((index + adapterData.size) * -1 / interval, isAd = true))
            }
            result.add(bg)
        }
        return result
    }

    fun loadData(categoryId: Int, isRefresh: Boolean = true) {
        if (isRefresh) {
            // A refresh always restarts from page 1, whatever hasMore says.
            pageNo.set(1)
        } else {
            // load more
            if (!hasMore) {
                // Once the last response reported no further pages, load-more only shows a toast
                // and stops the indicator, without making a request.
                ToastUtils.showShort("已经到底了")
                ifViewAttached { view -> view.finishRefresh(false) }
                return
            }
            pageNo.incrementAndGet()
        }
        // AtomicInteger.toString yields its current value, so the page is sent as a plain decimal.
        val params = mapOf(
            "page" to pageNo.toString(),
            "pagesize" to pageSize.toString(),
            "category_id" to categoryId.toString()
        )
        addDisposable(PhotoHttpManager.photoApiService.getBackgroundListV2(params)
            .compose(RxSchedulers.getIoToMainTransformer())
            .subscribe({ response ->
                ifViewAttached { view ->
                    if (response?.code == 0 && !response.data!!.list.isEmpty()) {
                        response.data?.apply {
                            // Example: nowPage 3 of allPages 3 sets hasMore to false, so the next
                            // load-more returns early.
                            this@SwapDetailPresenter.hasMore = nowPage < allPages
                            view.finishRefresh(this@SwapDetailPresenter.hasMore)

                            view.showData(isRefresh, list)
                        }
                    } else {
                        // A non-zero code or an empty list counts as the end: hasMore turns false
                        // and the view receives an empty list.
                        hasMore = false
                        view.finishRefresh(false)
                        view.showData(isRefresh, emptyList())
                    }
                }
            }, {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (!isRefresh) pageNo.decrementAndGet()
                ifViewAttached { view -> view.finishRefresh() }
            }))
    }


}
