package app.album.util

import com.calvelin.gallery.android.views.DeleteActionView

/**
 * Callback interface for delete action operations.
 */
interface DeleteActionCallback {
    fun onCancel()
    /**
     * The callback receives a DeleteActionView listener, not the items themselves.
     */
    fun onItemDelete(listener: DeleteActionView.DeleteActionListener)
}
