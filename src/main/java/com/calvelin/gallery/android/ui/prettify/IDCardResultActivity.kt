/*
 * Shows the uploaded ID photo on the chosen background color, inside a frame scaled to the chosen
 * size. The user can adjust the photo as a sticker, and the framed result is saved to the album
 * after a rewarded video ad. assignViews pulls imageUrl, photoColor and photoSize from the
 * navigation extras and closes the page if any of them is missing. The download button starts the
 * ad. When the ad errors or closes, changeState(1) swaps the button for the save row, whose save
 * button hands the image container to the presenter.
 */
package com.calvelin.gallery.android.ui.prettify

import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.calvelin.gallery.android.R
import com.calvelin.gallery.android.data.entity.IdPhotoColor
import com.calvelin.gallery.android.data.entity.IdPhotoSize
import com.calvelin.gallery.android.mvp.presenter.IdPhotoResultPresenter
import com.calvelin.gallery.android.mvp.view.IdPhotoResultMvpView
import com.calvelin.gallery.android.views.StickerView
import com.dorromex.baselib.base.mvp.BaseMvpActivity
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import app.base.ad.loader.AdLoader
import app.adsdk.core.model.AdRequest
import app.ad.sdk.type.AdPlatform
import app.ad.sdk.type.AdType
import app.ai.style.PhotoStyle
import app.album.format.showToast
import app.album.util.BaseAdListener
import app.album.analytics.ActionType
import app.album.analytics.AdEventReporter
import app.album.analytics.UserEventReporter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 证件照结果页
 */
@Route(path = "/transform/idCardResult")
class IDCardResultActivity : BaseMvpActivity<IdPhotoResultMvpView, IdPhotoResultPresenter>(), IdPhotoResultMvpView {

    override fun getLayoutResId(): Int {
        return com.muniu.fnalbum.R.layout.activity_idcard_result
    }

    @Autowired
    @JvmField
    var imageUrl: String = ""

    @Autowired
    @JvmField
    var photoColor: IdPhotoColor? = null

    @Autowired
    @JvmField
    var photoSize: IdPhotoSize? = null

    private var stickerView: StickerView? = null

    override fun assignViews() {
        setTitle("证件照")

        ARouter.getInstance().inject(this)
        // inject must run first, because the three fields are only filled from the extras there.
        // An empty imageUrl counts as missing.
        if (photoColor != null && photoSize != null && !imageUrl.isNullOrEmpty()) {
            addStickerView()

            photoColor?.let { color ->
                findViewById<FrameLayout>(R.id.flImageContainer).setBackgroundColor(color.color)
            }
            photoSize?.let { size ->

                val params = findViewById<FrameLayout>(R.id.flImageContainer).layoutParams
                val screenW = ScreenUtils.getScreenWidth()
                val screenH = ScreenUtils.getScreenHeight()
                // Scales the frame so that its width or height takes 70% of the screen's shorter
                // side, keeping the size's aspect ratio. Example: a 1080x2340 portrait screen and
                // a 295x413 size give a ratio of 756/295, about 2.56, so the frame comes to about
                // 756 by 1058 after toInt truncates.
                val ratio = if (screenW < screenH) {
                    screenW * 0.7f / size.width
                } else {
                    screenH * 0.7f / size.height
                }
                params.width = (size.width * ratio).toInt()
                params.height = (size.height * ratio).toInt()
                findViewById<FrameLayout>(R.id.flImageContainer).layoutParams = params
            }
        } else {
            finish()
        }
    }

    /**
     * State 0 shows the download button and state 1 shows the save row. Any other value leaves
     * both unchanged.
     */
    override fun changeState(state: Int) {
        if (state == 0) {
            findViewById<Button>(R.id.btnDownload).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llSaveToAlbum).visibility = View.GONE
        } else if (state == 1) {
            findViewById<Button>(R.id.btnDownload).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llSaveToAlbum).visibility = View.VISIBLE
        }
    }

    /**
     * The sticker fills flStickerContainer. Deleting it removes the view and clears stickerView,
     * so later ?. calls on it do nothing.
     */
    fun addStickerView() {
        stickerView = StickerView(this).apply {
            setOperationListener(object : StickerView.OperationListener {
                override fun onDelete() {
                    this@IDCardResultActivity.findViewById<FrameLayout>(R.id.flStickerContainer)
                        .removeView(stickerView)
                    stickerView = null
                }

            })
        }
        findViewById<FrameLayout>(R.id.flStickerContainer).addView(
            stickerView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        // Disk caching is off, so the image is fetched from imageUrl each time. The memory cache
        // stays allowed.
        val requestBuilder = Glide.with(this).asBitmap().skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
        requestBuilder.load(imageUrl)
        requestBuilder.into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // Fits the bitmap to the image container's current width and height, which
                // assignViews set from the photo size. If the sticker was deleted before loading
                // finished, the bitmap is dropped.
                stickerView?.setBitmapFitted(
                    resource,
                    findViewById<FrameLayout>(R.id.flImageContainer).width,
                    findViewById<FrameLayout>(R.id.flImageContainer).height
                )
            }
        })
    }

    override fun onDestroy() {
        // Drops the sticker reference and removes the image container's child views before the
        // base class teardown runs.
        stickerView = null
        findViewById<FrameLayout>(R.id.flImageContainer).removeAllViews()
        super.onDestroy()
    }

    override fun registerEvents() {
        findViewById<Button>(R.id.btnDownload).setOnClickListener {
            showVideoAD()
        }
        findViewById<Button>(R.id.btnBack).setOnClickListener {
            finish()
        }
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            UserEventReporter.instance.reportTransformResultClick(
                PhotoStyle.IDCARD.name,
                0
            )
            // Turns edit mode off before the container is handed over for saving. A missing size
            // passes 0 for both width and height.
            stickerView?.setInEdit(false)
            presenter.saveToAlbum(
                findViewById<FrameLayout>(R.id.flImageContainer),
                photoSize?.width ?: 0,
                photoSize?.height ?: 0
            )
        }

        // Returning false leaves the touch unconsumed, so it still reaches other handlers. The
        // report and the edit reset run on every touch event the root receives.
        findViewById<ConstraintLayout>(R.id.clRoot).setOnTouchListener { v, event ->
            UserEventReporter.instance.reportTransformResultClick(
                PhotoStyle.IDCARD.name,
                1
            )
            stickerView?.setInEdit(false)
            false
        }
    }

    override fun saveSuccess() {
        "已保存到相册，请到相册\n中自行查看".showToast(com.muniu.fnalbum.R.mipmap.icon_gou)
    }

    override fun saveFailed() {
        "保存失败".showToast(com.muniu.fnalbum.R.mipmap.icon_cha)
    }

    private fun showVideoAD() {
        val adShower = AdLoader()
        val builder = AdRequest.Builder()
        // The ad width is the screen width converted from pixels to dp.
        builder.setWidth(SizeUtils.px2dp(ScreenUtils.getScreenWidth().toFloat()))
        builder.setAdKey("10024rewardVideoBE")
        val adType = AdType.REWARDVIDEOAD
        builder.setAdType(adType)
        builder.setListener(object : BaseAdListener(adType) {
            override fun onAdError(
                adInfo: AdPlatform?,
                platform: String?,
                placementId: String?,
                isSingleFill: String?,
                flag: Boolean
            ) {
                super.onAdError(adInfo, platform, placementId, isSingleFill, flag)
                // An ad error also reveals the save row, so saving is still reachable when no ad
                // can be shown.
                changeState(1)
            }

            override fun onAdShow(adInfo: AdPlatform?) {
                super.onAdShow(adInfo)
                AdEventReporter.instance.reportPhotoTransformAd(
                    adInfo ?: AdPlatform.NULL,
                    actionType = ActionType.SHOW,
                    photoStyle = PhotoStyle.IDCARD
                )
            }

            override fun onAdClick(adInfo: AdPlatform?) {
                super.onAdClick(adInfo)
                AdEventReporter.instance.reportPhotoTransformAd(
                    adInfo ?: AdPlatform.NULL,
                    actionType = ActionType.CLICK,
                    photoStyle = PhotoStyle.IDCARD
                )
            }

            override fun onAdClose(adInfo: AdPlatform?, isReward: Boolean) {
                super.onAdClose(adInfo, isReward)
                // The save row appears on close whatever isReward holds.
                changeState(1)
            }

            override fun onAdLoaded(adInfo: AdPlatform?) {

            }
        })
        val adRequest = builder.build()
        adShower.show(activity, adRequest)
    }
}
