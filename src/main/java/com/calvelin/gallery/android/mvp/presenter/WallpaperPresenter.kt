/*
 * Loads the wallpaper category list, keeps it in tabs and hands it to the view. A failed request
 * calls showTabsError instead.
 */
package com.calvelin.gallery.android.mvp.presenter

import app.album.util.RxSchedulers
import com.calvelin.gallery.android.data.entity.CategoryBean
import com.calvelin.gallery.android.http.PhotoHttpManager
import com.calvelin.gallery.android.mvp.view.WallpaperMvpView
import com.dorromex.baselib.base.mvp.BasePresenter

class WallpaperPresenter : BasePresenter<WallpaperMvpView>() {
    var tabs: List<CategoryBean>? = null

    fun getCategory() {
        addDisposable(
            PhotoHttpManager.getInstance().photoApiService
                .getWallpaperCategory()
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(
                    { result ->
                        ifViewAttached {
                            // tabs changes only while a view is attached. A null response or null
                            // data stores null and passes null to showTabs.
                            tabs = result?.data?.list
                            it.showTabs(tabs)
                        }
                    },
                    {
                        ifViewAttached { it.showTabsError() }
                    }
                )
        )
    }
}
