/*
 * Loads one page of category templates for a list screen and passes the result or an error to the
 * attached HotListView. It keeps the page counter between calls, so a refresh starts again at page
 * 1 and each other call fetches the next page.
 */
package com.calvelin.gallery.android.mvp.presenter

import com.calvelin.gallery.android.data.entity.PrettifyListBean
import com.calvelin.gallery.android.http.PhotoHttpManager
import com.calvelin.gallery.android.mvp.view.HotListView
import com.dorromex.baselib.base.http.BaseResponse
import com.dorromex.baselib.base.mvp.BasePresenter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class HotListPresenter : BasePresenter<HotListView>() {
    /**
     * The page last requested; it changes before the request is sent, whatever the outcome.
     */
    var page = 1
    fun getListData(id: String, pageSize: Int, isRefresh: Boolean) {
        if (isRefresh) {
            page = 1
        } else {
            page += 1
        }
        // Request on the io scheduler, deliver on the main thread
        PhotoHttpManager.getInstance().photoApiService.getCategoryTemplate(
            id,
            page,
            pageSize
        )?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(
                { response: BaseResponse<PrettifyListBean>? ->
                    ifViewAttached { view ->
                        if (response != null) {
                            // A null response or null data reaches the view as nothing at all;
                            // only an error calls setListErrData.
                            response.data?.let { view.setListData(it, isRefresh) }
                        }
                    }
                }
            ) { ifViewAttached { view -> view.setListErrData() } }
    }
}
