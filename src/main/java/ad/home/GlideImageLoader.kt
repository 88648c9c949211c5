/*
 * Loads an image from a resource id, a URL string or a Uri into an ImageView through Glide, and
 * all three methods build the same request: placeholder and error drawables, an optional
 * rounded-corner crop, then into() to start it.
 */
package ad.home

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class GlideImageLoader : ImageLoader {
    override fun loadResource(imageView: ImageView, resId: Int, placeholder: Int, error: Int, radius: Int) {
        // Glide.with(imageView) scopes the request to the lifecycle of the view's host, so the
        // load is dropped when that host is destroyed.
        val request = Glide.with(imageView).load(resId)
            .placeholder(placeholder)
            .error(error)

        // Only a positive radius adds the CenterCrop and RoundedCorners(radius) transforms; zero, the default, or a
        // negative radius loads untransformed.
        if (radius > 0) {
            // CenterCrop runs before RoundedCorners, so the corners are rounded on the already
            // cropped bitmap; for example, radius 16 rounds each corner of the filled view by 16
            // pixels.
            request.apply(RequestOptions().transform(CenterCrop(), RoundedCorners(radius)))
        }
        // into() must come last, since it starts the load and replaces any earlier request on this
        // view.
        request.into(imageView)
    }

    override fun loadUrl(imageView: ImageView, imageUrl: String, placeholder: Int, error: Int, radius: Int) {
        val request = Glide.with(imageView).load(imageUrl)
            .placeholder(placeholder)
            .error(error)

        if (radius > 0) {
            request.apply(RequestOptions().transform(CenterCrop(), RoundedCorners(radius)))
        }
        request.into(imageView)
    }

    override fun loadUri(imageView: ImageView, uri: Uri, placeholder: Int, error: Int, radius: Int) {
        val request = Glide.with(imageView).load(uri)
            .placeholder(placeholder)
            .error(error)

        if (radius > 0) {
            request.apply(RequestOptions().transform(CenterCrop(), RoundedCorners(radius)))
        }
        request.into(imageView)
    }
}
