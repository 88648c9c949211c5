/*
 * Lets the user pick a background color and a standard size for an ID photo, previews the choice,
 * then opens the camera screen and passes the returned photo path to the presenter for upload. Two
 * grid adapters read their lists from PhotoConfig. The selection is kept in selectedColorIndex and
 * selectedSizeIndex, which both the bind code and updatePreview read. On upload success, the
 * chosen color and size objects and the image URL go to the result page. On failure, the loading
 * popup closes and the message is shown as a toast.
 */
package com.calvelin.gallery.android.ui.prettify

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.calvelin.gallery.android.R
import com.calvelin.gallery.android.data.entity.IdPhotoColor
import com.calvelin.gallery.android.data.entity.IdPhotoSize
import com.calvelin.gallery.android.mvp.presenter.IdPhotoMakePresenter
import com.calvelin.gallery.android.mvp.view.IdPhotoMakeView
import com.calvelin.gallery.android.views.TransformLoadingPopup
import com.calvelin.gallery.android.widgets.decoration.GridSpanMarginDecoration
import com.dorromex.baselib.base.mvp.BaseMvpActivity
import app.album.photo.core.common.config.PhotoConfig
import com.blankj.utilcode.util.ScreenUtils
import app.ai.style.PhotoStyle
import app.album.analytics.UserEventReporter
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.listener.OnItemClickListener

/**
 * 证件照制作页面
 */
@Route(path = "/transform/idcard")
class IDCardGenerateActivity : BaseMvpActivity<IdPhotoMakeView, IdPhotoMakePresenter>(), IdPhotoMakeView {

    override fun getLayoutResId(): Int {
        return com.muniu.fnalbum.R.layout.activity_id_photo_make
    }

    /**
     * Positions in the color and size lists. Both start at the first entry and change only through
     * the item click listeners in registerEvents.
     */
    private var selectedColorIndex: Int = 0
    private var selectedSizeIndex: Int = 0
    /**
     * While this is null, updatePreview shows the selected size's sample image in the preview.
     */
    var photoPath: String? = null

    private val colorAdapter = object : BaseQuickAdapter<IdPhotoColor, BaseViewHolder>(
        com.muniu.fnalbum.R.layout.item_id_photo_color,
        PhotoConfig.instance.colors()
    ) {
        // Only the cell whose position equals selectedColorIndex has its icon2 marker selected.
        // Moving the marker therefore needs every cell to be bound again.
        override fun convert(holder: BaseViewHolder, item: IdPhotoColor) {
            holder.setImageResource(android.R.id.icon, item.resId)
            holder.getView<View>(android.R.id.icon2)
                .setSelected(selectedColorIndex == holder.adapterPosition)
        }
    }
    private val sizeAdapter = object : BaseQuickAdapter<IdPhotoSize, BaseViewHolder>(
        com.muniu.fnalbum.R.layout.item_id_photo_size,
        PhotoConfig.instance.sizes()
    ) {
        override fun convert(holder: BaseViewHolder, item: IdPhotoSize) {
            holder.setText(android.R.id.text1, item.name)
                .setText(android.R.id.text2, item.size)
            // The whole cell is marked selected when its position equals selectedSizeIndex.
            holder.itemView.setSelected(selectedSizeIndex == holder.adapterPosition)
        }
    }

    /**
     * Points at the most recent loading popup so that both upload results can close it.
     */
    var loadingPopup: TransformLoadingPopup? = null
        private set

    override fun needImmersionBar(): Boolean {
        return false
    }

    override fun assignViews() {
        setTitle("证件照")

        ImmersionBar.with(this)
            .transparentStatusBar()
            .fitsSystemWindows(true)
            .statusBarColor(com.muniu.fnalbum.R.color.black)
            .navigationBarColor(com.muniu.fnalbum.R.color.black)
            .statusBarDarkFont(false)
            .init()

        // Both grids get a 16dp spacing decoration. The cast requires the layout to give each
        // RecyclerView a GridLayoutManager, and it throws ClassCastException otherwise.
        findViewById<RecyclerView>(R.id.recyclerIdPhotoBaseColor).addItemDecoration(
            GridSpanMarginDecoration.create(
                SizeUtils.dp2px(16f),
                findViewById<RecyclerView>(R.id.recyclerIdPhotoBaseColor).layoutManager as GridLayoutManager
            )
        )
        findViewById<RecyclerView>(R.id.recyclerIdPhotoSize).addItemDecoration(
            GridSpanMarginDecoration.create(
                SizeUtils.dp2px(16f),
                findViewById<RecyclerView>(R.id.recyclerIdPhotoSize).layoutManager as GridLayoutManager
            )
        )

        findViewById<RecyclerView>(R.id.recyclerIdPhotoBaseColor).adapter = colorAdapter
        findViewById<RecyclerView>(R.id.recyclerIdPhotoSize).adapter = sizeAdapter

        // Shows the default selection, the first color and first size, before any click.
        updatePreview()

        UserEventReporter.instance.reportPhotoTransformShow(PhotoStyle.IDCARD)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1111 must match the request code used in the take photo click handler. The path comes
        // back under the extra key data, and a missing path is ignored.
        if (resultCode == RESULT_OK && requestCode == 1111) {
            data?.getStringExtra("data")?.let { path ->
                presenter.uploadPhoto(path)
            }
        }
    }

    /**
     * The bounds checks keep an empty list from being read: with zero sizes, itemCount is 0 and 0
     * < 0 fails, so no image is set. The background color is applied whatever photoPath holds.
     */
    private fun updatePreview() {
        if (photoPath == null) {
            if (selectedSizeIndex >= 0 && selectedSizeIndex < sizeAdapter.itemCount) {
                findViewById<ImageView>(R.id.ivIdPhotoPreview).setImageResource(
                    sizeAdapter.getItem(selectedSizeIndex).resId
                )
            }
        }
        if (selectedColorIndex >= 0 && selectedColorIndex < colorAdapter.itemCount) {
            findViewById<ImageView>(R.id.ivIdPhotoPreview).setBackgroundColor(
                colorAdapter.getItem(selectedColorIndex).color
            )
        }
    }

    override fun registerEvents() {
        colorAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Clicking the already selected item does nothing. Otherwise the full rebind moves
                // the marker from the old cell to the new one, and the preview is redrawn.
                if (selectedColorIndex != position) {
                    selectedColorIndex = position
                    colorAdapter.notifyDataSetChanged()
                    updatePreview()
                }
            }
        })
        sizeAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (selectedSizeIndex != position) {
                    selectedSizeIndex = position
                    sizeAdapter.notifyDataSetChanged()
                    updatePreview()
                }
            }
        })
        // Reports the click with the current color's name, then opens the camera route for a
        // result under code 1111, which onActivityResult handles.
        findViewById<Button>(R.id.btnTakePhoto).setOnClickListener {
            UserEventReporter.instance.reportPhotoTransformClick(
                PhotoStyle.IDCARD,
                colorAdapter.getItem(selectedColorIndex).name
            )

            ARouter.getInstance().build("/photo/camera")
                .navigation(this, 1111, null)
        }
    }

    override fun uploadFailed(errorMsg: String) {
        loadingPopup?.dismiss()
        ToastUtils.showShort(errorMsg)
    }

    override fun uploadSuccess(imageUrl: String) {
        loadingPopup?.dismiss()
        // The keys photoColor, photoSize and imageUrl must match the ones the result page's
        // injector reads. Color and size travel as Serializable objects.
        ARouter.getInstance().build("/transform/idCardResult")
            .withSerializable("photoColor", colorAdapter.getItem(selectedColorIndex))
            .withSerializable("photoSize", sizeAdapter.getItem(selectedSizeIndex))
            .withString("imageUrl", imageUrl)
            .navigation()
    }

    override fun showTransformLoading() {
        // Any earlier popup gets the same dismiss() call used when an upload finishes, before its
        // reference is overwritten, so only the newest popup stays reachable.
        loadingPopup?.dismiss()
        // The close callback reads loadingPopup when it runs, so it always dismisses the newest
        // popup.
        loadingPopup = TransformLoadingPopup(
            this@IDCardGenerateActivity, PhotoStyle.IDCARD, "正在抠图中"
        ) { loadingPopup?.dismiss() }
        // The popup is sized to the full screen width and height reported by ScreenUtils.
        XPopup.Builder(this@IDCardGenerateActivity).dismissOnTouchOutside(false).dismissOnBackPressed(false).autoDismiss(true)
            .maxWidth(ScreenUtils.getScreenWidth())
            .maxHeight(ScreenUtils.getScreenHeight())
            .isCenterHorizontal(false)
            .asCustom(loadingPopup)
        loadingPopup?.show()
    }
}
