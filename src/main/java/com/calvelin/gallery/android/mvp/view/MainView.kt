/*
 * Lets a presenter show a floating ad built from AdBean.OperationData.
 */
package com.calvelin.gallery.android.mvp.view

import com.jalladex.adshell.http.AdBean
import com.dorromex.baselib.base.mvp.mosby.MvpView

interface MainView : MvpView {
    fun showFloatAd(data: AdBean.OperationData)
}
