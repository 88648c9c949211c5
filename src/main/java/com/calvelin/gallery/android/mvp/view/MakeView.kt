/*
 * Receives the saveYesData or saveNoData outcome and an AdConfigBean to set up ads from.
 */
package com.calvelin.gallery.android.mvp.view

import com.calvelin.gallery.android.data.entity.AdConfigBean
import com.dorromex.baselib.base.mvp.mosby.MvpView

interface MakeView : MvpView {
    fun saveYesData()
    fun saveNoData()

    fun setupAdConfig(adConfigData: AdConfigBean)
}
