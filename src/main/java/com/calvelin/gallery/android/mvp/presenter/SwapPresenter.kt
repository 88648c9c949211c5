/*
 * Loads a paged list of backgrounds for one category and hands it to the view with ad placeholders
 * mixed in. loadData picks the page from pageNo and asks the server. It records from the response
 * whether more pages remain and inserts a SwapAdEntity after every fourth item. It then passes the
 * list to showData together with whether the load was a refresh.
 */
package com.calvelin.gallery.android.mvp.presenter

import app.album.util.RxSchedulers
import com.calvelin.gallery.android.data.entity.SwapAdEntity
import com.calvelin.gallery.android.http.PhotoHttpManager
import com.calvelin.gallery.android.mvp.view.SwapView
import com.dorromex.baselib.base.mvp.BasePresenter
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

open class SwapPresenter : BasePresenter<SwapView>() {

    /**
     * The page is advanced before the request is sent and given back when that request fails. A
     * refresh resets it to 1, and toString gives the current value.
     */
    private val pageNo = AtomicInteger(1)

    /**
     * 是否有更多
     */
    private var hasMore = true

    fun getPageNo(): Int {
        return pageNo.get()
    }

    fun hasMore(): Boolean {
        return hasMore
    }

    /**
     * 获取数据
     * @param isRefresh 是否刷新数据
     */
    fun loadData(categoryId: Int, isRefresh: Boolean = true) {
        if (isRefresh) {
            pageNo.set(1)
        } else {
            pageNo.incrementAndGet()
        }

        val map = mapOf<String, String>(
                "page" to pageNo.toString(),
                "pagesize" to pageSize.toString(),
                "category_id" to categoryId.toString())
        val disposable = PhotoHttpManager.photoApiService.getBackgroundListV2(map)
                .compose(RxSchedulers.ioToMainTransformer())
                .map {
                    // A null response, a non-zero code or an empty list skips the ads and leaves
                    // hasMore as it was. With a non-zero code, any list the response carries is
                    // still passed through unchanged.
                    if (it == null || it.code != 0 || it.data.list.isEmpty()) {
                        it?.data?.list ?: emptyList()
                    } else {
                        // 已插入的广告数，用于轮换广告位
                        var adIndex = 0
                        hasMore = it.data.nowPage < it.data.allPages
                        val list = ArrayList<MultiItemEntity>()
                        list.addAll(it.data.list)
                        // 给列表每四个添加一个广告占位符
                        for (position in it.data.list.size - 1 downTo 1) {
                            if ((position + 1) % 4 == 0) {
                                // Ad ids rotate through three templates, counted from the end of
                                // the page, and adIndex restarts for every page.
                                val id = when (adIndex % 3) {
                                    0 -> "10024templateQR"
                                    1 -> "10024template4H"
                                    2 -> "10024template9G"
                                    else -> "10024templateQR"
                                }
                                list.add(position + 1, SwapAdEntity(id))
                                adIndex++
                            }
                        }
                        list
                    }
                }
                .subscribe({
                    ifViewAttached { mvpView ->
                        mvpView.setHasMore(hasMore)
                        mvpView.showData(isRefresh, it)
                    }
                }) {
                    // A failed load-more gives its page back, so the next one asks for it again.
                    if (!isRefresh) pageNo.decrementAndGet()
                    ifViewAttached { mvpView ->
                        mvpView.showErrorView()
                    }
                }
        addDisposable(disposable)
    }

    companion object {
        const val pageSize = 20
    }

}
