/*
 * Fetches the template list for a frame type off the main thread and hands its data to the
 * attached view, or reports a failure to it.
 */
package com.calvelin.gallery.android.mvp.presenter

import app.album.util.RxSchedulers
import com.calvelin.gallery.android.http.PhotoHttpManager
import com.calvelin.gallery.android.mvp.view.PrettifyListView
import com.dorromex.baselib.base.mvp.BasePresenter

class PrettifyListPresenter : BasePresenter<PrettifyListView>() {

    fun getList(framType: String) {
        // A response with null data is dropped without telling the view; only a failed request
        // reaches setListErrData.
        PhotoHttpManager.getInstance().photoApiService.getTemplateList(framType)
            .compose(RxSchedulers.getIoToMainTransformer())
            .subscribe({ response ->
                ifViewAttached { view ->
                    response?.data?.let { view.setListData(it) }
                }
            }, {
                ifViewAttached { view ->
                    view.setListErrData()
                }
            })
    }
}
