/*
 * Delivers a BoxListBean to the box list, or signals that the load failed.
 */
package com.calvelin.gallery.android.mvp.view

import com.calvelin.gallery.android.data.entity.BoxListBean
import com.dorromex.baselib.base.mvp.mosby.MvpView

interface BoxView : MvpView {
    fun setListErrData()

    fun setListData(data: BoxListBean)
}
