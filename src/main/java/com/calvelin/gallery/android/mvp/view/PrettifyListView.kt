/*
 * Delivers a TemplateListBean to the prettify list, or reports that loading failed.
 */
package com.calvelin.gallery.android.mvp.view

import com.calvelin.gallery.android.data.entity.TemplateListBean
import com.dorromex.baselib.base.mvp.mosby.MvpView

interface PrettifyListView : MvpView {
    fun setListErrData()

    fun setListData(data: TemplateListBean)
}
