/*
 * Decodes the image at the path in the "data" extra into a Bitmap and shows it in a CropImageView.
 * The user can flip the image horizontally, and the save button passes the view itself to the
 * presenter. The presenter reports back through saveSuccess or saveFailed, and each of these shows
 * a toast with a matching icon.
 */
package com.calvelin.gallery.android.ui.photo

import android.graphics.Bitmap
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import app.album.format.showToast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.mvp.presenter.PhotoCropPresenter
import com.calvelin.gallery.android.mvp.view.PhotoCropView
import com.dorromex.baselib.base.mvp.BaseMvpActivity

@Route(path = "/photo/crop")
class PhotoCropActivity : BaseMvpActivity<PhotoCropView, PhotoCropPresenter>(), PhotoCropView {
    private val cropImageView: com.theartofdev.edmodo.cropper.CropImageView get() = findViewById(R.id.cropImageView)
    private val backButton: android.widget.Button get() = findViewById(R.id.backButton)
    private val saveButton: android.widget.Button get() = findViewById(R.id.saveButton)
    private val cropActionText: android.widget.TextView get() = findViewById(R.id.cropActionText)

    override fun assignViews() {
        val path = intent.getStringExtra("data")
        // Glide skips both its memory cache and its disk cache, so the file is decoded from the
        // path on every open and the bitmap is not kept in Glide's caches.
        Glide.with(context)
            .asBitmap()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .load(path)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The bitmap only arrives asynchronously. Until it does, the crop view is
                    // empty and flipping or saving has nothing loaded.
                    cropImageView.setImageBitmap(resource)
                }
            })

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    override fun onDestroy() {
        // Clears the bitmap before the base teardown, so the crop view no longer holds the decoded
        // image.
        cropImageView.setImageBitmap(null)
        super.onDestroy()
    }

    override fun getLayoutResId(): Int = R.layout.activity_photo_crop

    override fun needImmersionBar(): Boolean = false

    override fun registerEvents() {
        backButton.setOnClickListener {
            finish()
        }
        saveButton.setOnClickListener {
            // The presenter receives the whole CropImageView and obtains the cropped result from
            // it.
            presenter.saveBitmap(cropImageView)
        }
        cropActionText.setOnClickListener {
            // Despite its name, this text control mirrors the image rather than cropping it.
            cropImageView.flipImageHorizontally()
        }
    }

    override fun saveFailed() {
        showToast("保存失败", R.mipmap.icon_cha)
    }

    override fun saveSuccess() {
        showToast("保存成功", R.mipmap.icon_gou)
    }
}
