/*
 * Shows the single medium passed under the "data" argument in an ImageView, loading its uri
 * through the shared image loader, and forwards every tap on the image to clickCallback.
 */
package com.calvelin.gallery.android.ui.photo

import android.os.Bundle
import android.view.View
import app.gallery.model.Medium
import ad.home.ImageLoaderHolder
import app.album.util.OnFinishListener
import com.muniu.fnalbum.R
import com.dorromex.baselib.base.BaseFragment

class GifItemFragment : BaseFragment() {
    private val image: android.widget.ImageView get() = requireView().findViewById(R.id.image)

    /**
     * Assigned by the host; while it is null, taps on the image do nothing.
     */
    var clickCallback: OnFinishListener? = null

    override fun getLayoutResId(): Int = R.layout.fragment_gif_item

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val medium = arguments?.getParcelable<Medium>("data")
        if (medium != null) {
            ImageLoaderHolder.getLoader().loadUri(image, medium.uri)
        }
        image.setOnClickListener {
            clickCallback?.onFinish()
        }
    }

    fun setIndex(index: Int) {
    }
}
