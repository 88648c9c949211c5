/*
 * Shows a transformed image as a fragment inside a host activity and offers save and continue
 * actions. create packs imageUrl and transform into arguments, and onCreate reads them back.
 * assignViews loads the image and enables both buttons only when a URL exists. When directSave is
 * set, save goes through TransformResultPresenter, whose saveSuccess or saveFailed callback shows
 * a toast. Otherwise save asks a BaseTransformPhotoActivity host to show loading and a video ad.
 * Continue and the toolbar back button ask that host to hide this fragment.
 */
package com.calvelin.gallery.android.ui.prettify

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.mvp.presenter.TransformResultPresenter
import com.calvelin.gallery.android.mvp.view.TransformResultMvpView
import com.dorromex.baselib.base.mvp.BaseMvpFragment
import app.album.analytics.UserEventReporter
import app.album.format.showToast
import ad.home.ImageLoaderHolder
import com.blankj.utilcode.util.SizeUtils

class TransformResultFragment : BaseMvpFragment<TransformResultMvpView, TransformResultPresenter>(),
    TransformResultMvpView {
    private val tvTitle: android.widget.TextView get() = requireView().findViewById(R.id.tvTitle)
    private val ivTransformResult: android.widget.ImageView get() = requireView().findViewById(R.id.ivTransformResult)
    private val btnSaveToAlbum: android.widget.Button get() = requireView().findViewById(R.id.btnSaveToAlbum)
    private val btnContinue: android.widget.Button get() = requireView().findViewById(R.id.btnContinue)
    private val toolBar: androidx.appcompat.widget.Toolbar get() = requireView().findViewById(R.id.toolBar)
    /**
     * Stays null when the fragment has no arguments or no "imageUrl" argument, and then both
     * buttons stay disabled.
     */
    var imageUrl: String? = null
    var transform: String? = null
    /**
     * Not read from the arguments, so it stays false unless set on the instance. Only true saves
     * through the presenter from this fragment.
     */
    var directSave = false

    override fun assignViews(view: View?) {
        ARouter.getInstance().inject(this)
        tvTitle.text = "转换结果"
        imageUrl?.let {
            ImageLoaderHolder.loader.loadUrl(
                ivTransformResult,
                it,
                radius = SizeUtils.dp2px(6.0f)
            )
            btnSaveToAlbum.isEnabled = true
            btnContinue.isEnabled = true
        } ?: kotlin.run {
            btnSaveToAlbum.isEnabled = false
            btnContinue.isEnabled = false
        }

    }

    override fun getLayoutResId(): Int {
        // Shares its layout with TransformResultActivity, so both screens look up the same view
        // ids.
        return R.layout.activity_transform_result
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Runs before assignViews, so imageUrl and transform are already set when the views are
        // filled.
        arguments?.let {
            imageUrl = it.getString(ARGS_IMAGE_URL)
            transform = it.getString(ARGS_TRANSFORM)
        }
    }

    override fun registerEvents() {
        btnSaveToAlbum.setOnClickListener {
            UserEventReporter
                .reportTransformResultClick(transform ?: "N", 0)

            // With no URL, the tap is still reported but nothing else happens.
            imageUrl?.let { url ->
                // Save right away, or leave it to the host activity
                if (directSave) {
                    presenter.saveBitmap(requireContext(), url)
                } else {
                    // Hosts of any other type ignore the tap when directSave is false.
                    if (requireActivity() is BaseTransformPhotoActivity) {
                        (requireActivity() as BaseTransformPhotoActivity).showLoadingThenVideoAd()
                    }
                }
            }
        }
        btnContinue.setOnClickListener {
            UserEventReporter
                .reportTransformResultClick(transform ?: "N", 1)
            notifyHostActivity()
        }
        toolBar.setNavigationOnClickListener {
            notifyHostActivity()
        }
    }

    /**
     * Does nothing when the host is not a BaseTransformPhotoActivity.
     */
    private fun notifyHostActivity() {
        if (requireActivity() is BaseTransformPhotoActivity) {
            (requireActivity() as BaseTransformPhotoActivity).hideResultFragment()
        }
    }

    override fun saveSuccess() {
        showToast("已保存到相册，请到相册\n中自行查看", R.mipmap.icon_gou)
        hideProgressDialog()
    }

    override fun saveFailed() {
        showToast("保存失败", R.mipmap.icon_cha)
        hideProgressDialog()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object Factory {
        private const val ARGS_IMAGE_URL = "imageUrl"
        private const val ARGS_TRANSFORM = "transform"

        /**
         * Either value may be null; putString stores the null, and getString in onCreate hands it
         * back as null.
         */
        fun create(imageUrl: String?, transform: String?): TransformResultFragment {
            val bundle = Bundle()
            bundle.putString(ARGS_IMAGE_URL, imageUrl)
            bundle.putString(ARGS_TRANSFORM, transform)
            val newFragment = TransformResultFragment()
            newFragment.arguments = bundle
            return newFragment
        }

        /**
         * Alias of create with the same arguments and result.
         */
        fun newInstance(imageUrl: String?, transform: String?) = create(imageUrl, transform)
    }


}
