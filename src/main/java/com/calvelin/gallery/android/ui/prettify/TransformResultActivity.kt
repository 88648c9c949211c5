/*
 * Shows one transformed image reached through the "/transform/result" route and lets the user save
 * it to the album or leave. assignViews injects the routed imageUrl and transform. It then loads
 * the image with rounded corners, or closes at once when no URL came in. Saving goes through
 * TransformResultPresenter, which reports back through saveSuccess or saveFailed. Both callbacks
 * show a toast and hide the progress dialog.
 */
package com.calvelin.gallery.android.ui.prettify

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.mvp.presenter.TransformResultPresenter
import com.calvelin.gallery.android.mvp.view.TransformResultMvpView
import com.dorromex.baselib.base.mvp.BaseMvpActivity
import com.blankj.utilcode.util.SizeUtils
import ad.home.ImageLoaderHolder
import app.album.analytics.UserEventReporter
import app.album.format.showToast

@Route(path = "/transform/result")
class TransformResultActivity :
    BaseMvpActivity<TransformResultMvpView, TransformResultPresenter>(),
    TransformResultMvpView {
    private val ivTransformResult: android.widget.ImageView get() = findViewById(R.id.ivTransformResult)
    private val btnSaveToAlbum: android.widget.Button get() = findViewById(R.id.btnSaveToAlbum)
    private val btnContinue: android.widget.Button get() = findViewById(R.id.btnContinue)

    @JvmField
    @Autowired
    var imageUrl: String = ""

    /**
     * Used only as an analytics label, and a null value is reported as "N".
     */
    @JvmField
    @Autowired
    var transform: String? = ""

    override fun assignViews() {
        ARouter.getInstance().inject(this)
        title = "转换结果"
        // An empty URL, including the default left when no extra was passed, finishes the activity
        // without loading anything.
        if (imageUrl.isNotEmpty()) {
            ImageLoaderHolder.loader.loadUrl(
                ivTransformResult,
                imageUrl,
                radius = SizeUtils.dp2px(6.0f)
            )
        } else {
            finish()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_transform_result
    }

    override fun registerEvents() {
        btnSaveToAlbum.setOnClickListener {
            // Both buttons report the same event, told apart by the second argument: 0 for save, 1
            // for continue.
            UserEventReporter
                .reportTransformResultClick(transform ?: "N", 0)
            presenter.saveBitmap(this, imageUrl)
        }
        btnContinue.setOnClickListener {
            UserEventReporter
                .reportTransformResultClick(transform ?: "N", 1)
            finish()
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
}
