/*
 * Requests the treasure chest data from the photo API and passes its data to a BoxView on the main
 * thread. An error from the request calls setListErrData. The flow matches BoxListPresenter,
 * except that this request takes no argument.
 */
package com.calvelin.gallery.android.mvp.presenter

import app.album.util.RxSchedulers
import com.calvelin.gallery.android.http.PhotoHttpManager
import com.calvelin.gallery.android.mvp.view.BoxView
import com.dorromex.baselib.base.mvp.BasePresenter

class BoxPresenter: BasePresenter<BoxView>() {
    fun getList() {
        PhotoHttpManager.getInstance()
            .photoApiService
            .getTreasureChestData()
            .compose(RxSchedulers.getIoToMainTransformer())
            .subscribe({
                it->
                    ifViewAttached { view ->
                        it?.let {
                          // A null response or null data leaves the view untouched, so it gets
                          // neither list data nor the error callback.
                          it.data?.let {
                              data -> view.setListData(data)
                          }
                        }
                    }
            },{
                ifViewAttached { view ->
                    view.setListErrData()
                }
            })
    }
    fun getStarData() {

    }
    fun getBannerData() {

    }
}
