/*
 * Requests the template list for the given frame type from the photo API and passes its data to a
 * BoxListView on the main thread. A failed request calls setListErrData instead.
 */
package com.calvelin.gallery.android.mvp.presenter

import app.album.util.RxSchedulers
import com.calvelin.gallery.android.http.PhotoHttpManager
import com.calvelin.gallery.android.mvp.view.BoxListView
import com.dorromex.baselib.base.mvp.BasePresenter

class BoxListPresenter: BasePresenter<BoxListView>() {
    fun getList(framType: String) {
        PhotoHttpManager.getInstance()
            .photoApiService
            .getTemplateList(framType)
            .compose(RxSchedulers.getIoToMainTransformer())
            .subscribe({
                    it->
                ifViewAttached { view ->
                    it?.let {
                        // A null response or null data is ignored without a callback, so in that
                        // case the view gets neither a list nor the error call.
                        it.data?.let {
                            data -> view.setListData(data)
                        }
                    }
                }
            },{
                // Only an error signalled by the request observable reaches setListErrData.
                ifViewAttached { view ->
                    view.setListErrData()
                }
            })
    }
}
