/*
 * Wraps a RecyclerView item view and caches child views by id in a SparseArray, so repeated
 * lookups skip findViewById. The setters fetch a view through that cache, do nothing if it is
 * missing, and return the holder so that calls can be chained.
 */
package com.faceunity.ui.base

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val views: SparseArray<View>

    init {
        this.views = SparseArray()
    }

    fun setImageRes(@IdRes viewId: Int, @DrawableRes imageRes: Int): BaseViewHolder {
        val view = getView<ImageView>(viewId)
        view?.setImageResource(imageRes)
        return this
    }

    fun setTextRes(@IdRes viewId: Int, @StringRes textRes: Int): BaseViewHolder {
        val view = getView<TextView>(viewId)
        view?.setText(textRes)
        return this
    }

    fun <T : View> getView(viewId: Int): T? {
        var view = views.get(viewId)
        // An id with no matching view stores null, which reads back as null, so its findViewById
        // lookup repeats on every call.
        if (view == null) {
            view = itemView.findViewById<View>(viewId)
            views.put(viewId, view)
        }
        // The cast to T is unchecked, so asking for the wrong type fails only where the caller
        // uses the result.
        return if (view is View) view as T else null
    }
}
