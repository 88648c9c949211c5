package com.calvelin.gallery.android.cache

import com.calvelin.gallery.android.data.entity.BgTempData

/**
 * What a background list hands to the swap detail screen: its loaded items, the page it reached,
 * its category and whether more pages follow.
 */
object SwapDetailCache {
    val instance get() = this

    private val dataList = ArrayList<BgTempData>()
    private var pageNo = 1
    private var categoryId = 0
    private var hasMore = true

    fun getDataList(): MutableList<BgTempData> = dataList

    fun dataList(): List<BgTempData> = dataList

    fun setPageNo(pageNo: Int) {
        this.pageNo = pageNo
    }

    /** The page the list reached, from which the detail screen loads on. */
    fun getPageNo() = pageNo

    fun setCategoryId(categoryId: Int) {
        this.categoryId = categoryId
    }

    /** The category the detail screen loads. */
    fun getCategoryId() = categoryId

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun hasMore() = hasMore

    fun clear() {
        dataList.clear()
        pageNo = 1
        categoryId = 0
        hasMore = true
    }

    fun reset() = clear()
}
