package com.calvelin.gallery.android.mvp.presenter

import com.blankj.utilcode.util.ScreenUtils
import app.album.util.RxSchedulers
import com.calvelin.gallery.android.http.PhotoHttpManager
import com.calvelin.gallery.android.mvp.view.WallpaperItemMvpView
import com.dorromex.baselib.base.mvp.BasePresenter
import java.util.concurrent.atomic.AtomicInteger

class WallpaperItemPresenter : BasePresenter<WallpaperItemMvpView>() {

    val page = AtomicInteger(1)

    fun requestData(categoryId: Int, isRefresh: Boolean) {
        // Page is set before the request, so it holds the page being fetched; a failed next page
        // is given back.
        if (isRefresh) {
            page.set(1)
        } else {
            page.incrementAndGet()
        }
        //发起网络请求、提交分页参数
        val params = mutableMapOf<String, String>()
        params["page"] = page.toString()
        // For example, a 1080 by 1920 screen gives "1080*1920".
        params["resolution"] = "${ScreenUtils.getScreenWidth()}*${ScreenUtils.getScreenHeight()}"
        params["category_id"] = categoryId.toString()
        params["pageSize"] = "10"
        // With allPages 3, page 3 means there are no more pages; missing data counts as 0 pages,
        // so hasMore is false.
        addDisposable(
            PhotoHttpManager.photoApiService
                .getWallpaperList(params)
                .compose(RxSchedulers.ioToMainTransformer())//线程切换
                .subscribe(
                    { response ->
                        ifViewAttached {
                            //如果当前的分页 < 总页数，则表示还有下一页
                            it.setHasMore(page.get() < (response.data?.allPages ?: 0))
                            //获取结果，绑定数据
                            it.showListData(response.data?.list, isRefresh)
                        }
                    }, {
                        // A failed page is given back and the view stops loading, keeping what it shows.
                        if (!isRefresh) page.decrementAndGet()
                        ifViewAttached { it.showListData(null, isRefresh) }
                    }
                )
        )
    }
}
