/*
 * Fetches the background categories, keeps the returned list in tabs and passes it to the view, or
 * shows an error on failure.
 */
package com.calvelin.gallery.android.mvp.presenter

import app.album.util.RxSchedulers
import com.calvelin.gallery.android.data.entity.CategoryBean
import com.calvelin.gallery.android.http.PhotoHttpManager
import com.calvelin.gallery.android.mvp.view.SwapTabMvpView
import com.dorromex.baselib.base.mvp.BasePresenter

class SwapTabPresenter : BasePresenter<SwapTabMvpView>() {

    /**
     * 标签数据
     */
    var tabs: List<CategoryBean>? = null

    fun getCategory() {
        val disposable = PhotoHttpManager.getInstance().photoApiService.getBackgroundCategory()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe({
                    // tabs is only written while a view is attached, and it becomes null when the
                    // response or its data is null.
                    ifViewAttached { mvpView ->
                        tabs = it?.data?.list
                        mvpView.showTabs(tabs)
                    }
                }) {
                    ifViewAttached { mvpView ->
                        mvpView.showTabsError()
                    }
                }
        addDisposable(disposable)
    }
}
