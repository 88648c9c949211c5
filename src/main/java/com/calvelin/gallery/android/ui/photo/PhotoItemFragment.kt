/*
 * Shows the single medium from the "data" argument in a SubsamplingScaleImageView. First its EXIF
 * orientation is read through an Rx chain, then the image is set with that rotation.
 * loadSubscription tracks the pending load and is disposed before each new load and in
 * onDestroyView, before the view is recycled. Taps are forwarded to clickCallback.
 */
package com.calvelin.gallery.android.ui.photo

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.exifinterface.media.ExifInterface
import app.gallery.model.Medium
import app.album.util.OnFinishListener
import app.album.util.RxSchedulers
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.muniu.fnalbum.R
import com.dorromex.baselib.base.BaseFragment
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable

class PhotoItemFragment : BaseFragment() {
    private val scaleImageView: SubsamplingScaleImageView get() = requireView().findViewById(R.id.scaleImageView)

    var clickCallback: OnFinishListener? = null

    override fun getLayoutResId(): Int = R.layout.fragment_photo_item

    override fun onDestroyView() {
        // Disposing first stops a late load result from setting an image on the view that is
        // recycled next.
        loadSubscription?.dispose()
        scaleImageView?.recycle()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val medium = arguments?.getParcelable<Medium>("data")
        if (medium != null) {
            loadImage(medium)
        }
        scaleImageView.setOnClickListener {
            clickCallback?.onFinish()
        }
    }

    // Maps the EXIF orientation tag of the image to a rotation in degrees.
    private fun readExifRotation(uri: Uri): Int {
        // openInputStream can return null. In that case the rotation falls back to 0. The stream
        // is closed once read, or when reading throws.
        val inputStream = requireContext().contentResolver.openInputStream(uri)
        return inputStream?.use {
            val exifInterface = ExifInterface(it)
            // For example, ORIENTATION_ROTATE_90 maps to ORIENTATION_90. Flipped, transposed,
            // normal and undefined tags all fall through to ORIENTATION_0.
            when(exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> SubsamplingScaleImageView.ORIENTATION_90
                ExifInterface.ORIENTATION_ROTATE_180 -> SubsamplingScaleImageView.ORIENTATION_180
                ExifInterface.ORIENTATION_ROTATE_270 -> SubsamplingScaleImageView.ORIENTATION_270
                else -> SubsamplingScaleImageView.ORIENTATION_0
            }
        } ?: SubsamplingScaleImageView.ORIENTATION_0
    }

    private var loadSubscription: Disposable? = null

    private fun loadImage(medium: Medium) {
        // Any earlier load is cancelled, so only the most recent medium can reach the view.
        loadSubscription?.dispose()
        loadSubscription = Flowable.just(medium)
            .map {
                return@map readExifRotation(it.uri)
            }
            .toObservable().compose(RxSchedulers.getIoToMainTransformer())
            .subscribe({
                // Allows zooming up to ten times.
                scaleImageView?.maxScale = 10f
                scaleImageView?.orientation = it
                scaleImageView?.setImage(ImageSource.uri(medium.uri))
            }, {
                // If the EXIF read throws, the image is still shown, and the view's orientation is
                // left as it was.
                scaleImageView?.maxScale = 10f
                scaleImageView?.setImage(ImageSource.uri(medium.uri))
            })
    }

    fun setIndex(index: Int) {
    }
}
