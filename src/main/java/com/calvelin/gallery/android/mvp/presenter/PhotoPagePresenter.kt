/*
 * Drives item selection for the photo view by delegating to the shared SelectionManager object.
 * Selection state therefore lives outside this presenter and is shared with any other code that
 * uses SelectionManager. The media list and the loading come from BasePhotoPresenter.
 */
package com.calvelin.gallery.android.mvp.presenter

import android.app.Activity
import com.calvelin.gallery.android.data.SelectionManager
import app.gallery.model.Medium
import com.calvelin.gallery.android.mvp.view.PhotoView

class PhotoPagePresenter : BasePhotoPresenter<PhotoView>() {

    fun isSelect(medium: Medium): Boolean {
        return SelectionManager.isSelected(medium)
    }

    fun addSelectItems(medium: Medium) {
        SelectionManager.select(medium)
    }

    fun addSelectItems(mediums: List<Medium>) {
        SelectionManager.selectAll(mediums)
    }

    fun unSelectItem(medium: Medium) {
        SelectionManager.unselect(medium)
    }

    fun unSelectItems(mediums: List<Medium>) {
        SelectionManager.unselectAll(mediums)
    }

    fun getSelectCount(): Int = SelectionManager.selectedCount()

    fun clearSelect() = SelectionManager.clear()

    fun selectAll() {
        // Only the Medium entries of the loaded media list are selected, and elements of other
        // types are skipped; the view is then told to mark all items.
        SelectionManager.selectAll(media.filterIsInstance(Medium::class.java))
        ifViewAttached {
            it.selectAllItems()
        }
    }

    fun loadMedias(activity: Activity) {
        ifViewAttached {
            it.showLoadingView()
        }
        // Shows the loading view first, then delegates to the inherited two-argument loadMedias
        // with -1.
        loadMedias(activity, -1)
    }

    fun toggleSelect(medium: Medium) {
        // Flips the item's state: a selected item is unselected, and any other item is selected.
        if (isSelect(medium)) {
            unSelectItem(medium)
        } else {
            addSelectItems(medium)
        }
    }
}
