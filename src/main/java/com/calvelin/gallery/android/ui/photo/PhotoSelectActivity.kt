/*
 * Activity for choosing photos: it gives BaseMvpActivity the activity_photo_select layout and
 * binds PhotoSelectPresenter, and it assigns no views and registers no events itself.
 */
package com.calvelin.gallery.android.ui.photo

import com.muniu.fnalbum.R
import com.calvelin.gallery.android.mvp.presenter.PhotoSelectPresenter
import com.calvelin.gallery.android.mvp.view.PhotoSelectView
import com.dorromex.baselib.base.mvp.BaseMvpActivity

class PhotoSelectActivity : BaseMvpActivity<PhotoSelectView, PhotoSelectPresenter>(),
    PhotoSelectView {
    override fun getLayoutResId() = R.layout.activity_photo_select

    override fun assignViews() {
        
    }

    override fun registerEvents() {
        
    }
}
