/*
 * Delivers PrettifyListBean data, flagged by isRefresh, to the hot list, or reports a load
 * failure.
 */
package com.calvelin.gallery.android.mvp.view

import com.calvelin.gallery.android.data.entity.PrettifyListBean
import com.dorromex.baselib.base.mvp.mosby.MvpView

interface HotListView : MvpView {
    fun setListErrData()

    fun setListData(data: PrettifyListBean, isRefresh: Boolean)
}
