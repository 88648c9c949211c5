/*
 * A routed photo tab built on SimplePhotoFragment that adds a toolbar with a select menu item,
 * which calls registerActionListener. The base class's onActionShow and onActionHide hooks are
 * extended to slide the toolbar out of view and bring it back. Each time the fragment is shown
 * again, a main-tab click is reported.
 */
package com.calvelin.gallery.android.ui.photo

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import app.album.analytics.UserEventReporter
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.mvp.presenter.PhotoPagePresenter

@Route(path = "/photo/fragment")
class IndexPhotoFragment : SimplePhotoFragment() {
    /**
     * Looked up on every access through requireView, so it is only usable between view creation
     * and view destruction.
     */
    private val toolBar: androidx.appcompat.widget.Toolbar get() = requireView().findViewById(R.id.toolBar)

    override fun createPresenter(): PhotoPagePresenter {
        return PhotoPagePresenter()
    }

    override fun assignViews(view: View?) {
        super.assignViews(view)
        toolBar.title = "照片"
        toolBar.navigationIcon = null
        toolBar.inflateMenu(R.menu.menu_photo)
        toolBar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_select -> {
                    registerActionListener()
                }
            }
            // Returning true marks every menu click as handled, including ids other than
            // menu_select.
            true
        }
    }

    override fun onActionShow() {
        super.onActionShow()
        // Fades the toolbar out and moves it up by its own height over 300 ms. Visibility becomes
        // INVISIBLE only at the end, so the animation can be seen and the toolbar keeps its layout
        // space.
        toolBar.animate()
            .alpha(0f)
            .translationY(-toolBar.height.toFloat())
            .setDuration(300)
            .withEndAction {
                toolBar.visibility = View.INVISIBLE
            }
            .start()
    }

    override fun onActionHide() {
        super.onActionHide()
        toolBar.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(300)
            .withStartAction {
                // The toolbar is made visible before the fade-in starts, because otherwise the
                // animation would run on a view that cannot be seen.
                toolBar.visibility = View.VISIBLE
            }
            .start()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_photo_index

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // onHiddenChanged fires both when the fragment is hidden and when it is shown, so the
        // report is limited to the shown case.
        if (!hidden) {
            UserEventReporter.reportMainTabClick("照片")
        }
    }
}
