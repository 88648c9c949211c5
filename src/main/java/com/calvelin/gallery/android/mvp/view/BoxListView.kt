/*
 * Delivers a TemplateListBean to the list screen, or signals that loading it failed.
 */
package com.calvelin.gallery.android.mvp.view

import com.calvelin.gallery.android.data.entity.TemplateListBean
import com.dorromex.baselib.base.mvp.mosby.MvpView

interface BoxListView : MvpView {
    fun setListErrData()

    fun setListData(bean: TemplateListBean)
}
