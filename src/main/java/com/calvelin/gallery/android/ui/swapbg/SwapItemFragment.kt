/*
 * Shows one background-swap template as a page where the user picks a portrait photo and the
 * presenter uploads it and reports the matting result back. The cut-out then appears as a sticker
 * over the template image, and the combined frame is saved as a bitmap. The presenter's integer
 * state drives which button row refreshButtons shows. Saving goes either straight to
 * presenter.generateBitmap or through a rewarded video ad, chosen at each click by the
 * SP_BACKGROUND_AD preference. stickerView and loadingPopup hold the current sticker and matting
 * dialog between callbacks.
 */
package com.calvelin.gallery.android.ui.swapbg

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.jakewharton.rxbinding4.view.clicks
import com.lxj.xpopup.XPopup
import com.calvelin.gallery.android.R
import com.calvelin.gallery.android.data.entity.BgTempData
import com.calvelin.gallery.android.mvp.presenter.SwapItemPresenter
import com.calvelin.gallery.android.mvp.view.SwapItemView
import com.calvelin.gallery.android.views.StickerView
import com.calvelin.gallery.android.widgets.CenterLoadingPopup
import com.dorromex.baselib.base.mvp.BaseMvpFragment
import app.album.analytics.ActionType
import app.album.analytics.AdEventReporter
import app.album.analytics.UserEventReporter
import app.album.format.ContentUtils
import app.album.format.showToast
import app.album.util.BaseAdListener
import ad.home.ImageLoaderHolder
import app.base.ad.loader.AdLoader
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import app.ad.sdk.type.AdType
import app.adsdk.core.model.AdRequest
import app.ad.sdk.type.AdPlatform
import app.log.Logger

class SwapItemFragment : BaseMvpFragment<SwapItemView, SwapItemPresenter>(), SwapItemView {

    companion object {
        /**
         * Arguments travel in the bundle under "data" and "isLast", and onCreate reads back the
         * same keys, so renaming a key on one side breaks the other.
         */
        fun newInstance(item: BgTempData, isLast: Boolean): Fragment {
            val fragment = SwapItemFragment()
            val bundle = Bundle()
            bundle.putSerializable("data", item)
            bundle.putBoolean("isLast", isLast)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Read from the arguments in onCreate. It stays null only when the fragment has no arguments,
     * in which case every tempData?. block is skipped, including the image loads, the event
     * reports and the loading popup.
     */
    private var tempData: BgTempData? = null
    /**
     * When true, assignViews hides tvLast with INVISIBLE, which keeps its space in the layout.
     */
    private var isLast = false
    /**
     * The sticker currently shown in flSticker. It is null after clearStickerView or the sticker's
     * onDelete callback, so every use is a safe call.
     */
    private var stickerView: StickerView? = null

    /**
     * Replaced on each showMattingLoading call; the three matting callbacks dismiss whichever
     * popup it points to.
     */
    private var loadingPopup: CenterLoadingPopup? = null

    override fun assignViews(view: View) {
        // The preference defaults to 1, so unless it is set to 0 the label asks the user to watch
        // a video. btnDown's click handler reads the same key again and takes the matching path.
        view.findViewById<Button>(R.id.btnDown).text =
            if (SPUtils.getInstance().getInt("SP_BACKGROUND_AD", 1) == 0) "下载到相册" else "观看视频即可下载"
        view.findViewById<TextView>(R.id.tvLast).visibility = if (isLast) View.INVISIBLE else View.VISIBLE
        // Syncs the button row with the presenter's current state rather than assuming state 0.
        refreshButtons(presenter.state)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is the request code openImagePicker uses; cancelled picks and other requests are
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            val uri = data?.data
            if (uri != null) {
                // The content URI is resolved to a file path for upload. When that yields null the
                // path is still logged, but nothing is uploaded.
                val path = ContentUtils.getRealPathFromURI(requireContext(), uri)
                Logger.error("图片上传地址：${path.toString()}")
                if (path != null) {
                    presenter.uploadImage(path)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // A bundle without "data" makes this cast throw, so newInstance is the way to create
            // the fragment; isLast falls back to false.
            tempData = args.getSerializable("data") as BgTempData
            isLast = args.getBoolean("isLast", false)
        }
    }

    override fun onDestroyView() {
        // Both steps run before super.onDestroyView because clearStickerView goes through
        // requireView, which throws once the view is gone.
        presenter?.reset()
        clearStickerView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * 根据状态刷新按钮
     */
    override fun refreshButtons(state: Int) {
        // Each state shows exactly one of llMake, btnDown and llContinue, and any other value
        // changes nothing. State 0 also drops the sticker and loads sample_graph. State 1 loads
        // data.image. State 2 leaves the image as it is.
        when (state) {
            0 -> {
                requireView().findViewById<LinearLayout>(R.id.llMake).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.btnDown).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llContinue).visibility = View.GONE
                clearStickerView()
                tempData?.let { data ->
                    ImageLoaderHolder.getLoader().loadUrl(requireView().findViewById(R.id.ivImage), data.sample_graph, radius = SizeUtils.dp2px(6f))
                }
            }
            1 -> {
                requireView().findViewById<LinearLayout>(R.id.llMake).visibility = View.GONE
                requireView().findViewById<Button>(R.id.btnDown).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llContinue).visibility = View.GONE
                tempData?.let { data ->
                    ImageLoaderHolder.getLoader().loadUrl(requireView().findViewById(R.id.ivImage), data.image, radius = SizeUtils.dp2px(6f))
                }
            }
            2 -> {
                requireView().findViewById<LinearLayout>(R.id.llMake).visibility = View.GONE
                requireView().findViewById<Button>(R.id.btnDown).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llContinue).visibility = View.VISIBLE
            }
        }
    }

    override fun registerEvents() {
        // Opens the picker first and then reports the click with the template id; the picked image
        // arrives later in onActivityResult.
        requireView().findViewById<Button>(R.id.btnUpImg).clicks().subscribe {
            openImagePicker()
            tempData?.run {
                UserEventReporter.reportBackgroundDetailsClick(id)
            }
        }

        requireView().findViewById<Button>(R.id.btnDown).clicks().subscribe {
            // The preference is read at each click, so a change takes effect without reopening the
            // page; values other than 0 and 1 make the button do nothing.
            when (SPUtils.getInstance().getInt("SP_BACKGROUND_AD", 1)) {
                0 -> {
                    // 直接下载
                    stickerView?.setInEdit(false)
                    requireView().findViewById<FrameLayout>(R.id.flTop).run {
                        presenter.generateBitmap(this, requireView().findViewById<ImageView>(R.id.ivImage).width,
                            requireView().findViewById<ImageView>(R.id.ivImage).height)
                    }
                }
                1 -> {
                    tempData?.run {
                        // Both reports go out before the ad loads, so a request is counted even if
                        // the ad never shows.
                        UserEventReporter.reportWatchVideosClick(id)
                        AdEventReporter.reportAdRequest(ActionType.REQUEST, id)
                    }
                    showVideoAD()
                }
            }
        }
        requireView().findViewById<Button>(R.id.btnNext).clicks().subscribe {
            // The sticker is removed before the presenter moves on, so the next step starts with
            // an empty overlay.
            clearStickerView()
            presenter.continueMake()
        }

        requireView().findViewById<Button>(R.id.btnNewMode).clicks().subscribe {
            clearStickerView()
            requireActivity().finish()
        }

        // Tapping the background image ends sticker editing, the same call made before every
        // capture.
        requireView().findViewById<ImageView>(R.id.ivImage).setOnClickListener {
            stickerView?.setInEdit(false)
        }
    }

    override fun saveFailed() {
        showToast("保存失败", com.muniu.fnalbum.R.mipmap.icon_cha)
    }

    override fun saveSuccess() {
        showToast("已保存到相册，请到相册\n中自行查看", com.muniu.fnalbum.R.mipmap.icon_gou)
    }

    override fun showMattingFailed(errorMsg: String) {
        ToastUtils.showShort(errorMsg)
        loadingPopup?.dismiss()
    }

    override fun showMattingLoading() {
        // The dialog width in dp is the screen width converted to dp minus 20. For example, a 1080
        // px screen at density 3 gives 360 - 20 = 340.
        val popWidth: Int = SizeUtils.px2dp(ScreenUtils.getScreenWidth().toFloat()) - 20
        loadingPopup = tempData?.run { CenterLoadingPopup(requireContext(), id, popWidth) }
        XPopup.Builder(getContext()).apply {
            // Outside taps and back presses are disabled, so the popup stays up until
            // showMattingResult, showMattingFailed or showNoFace dismisses it.
            dismissOnTouchOutside(false)
            dismissOnBackPressed(false)
            asCustom(loadingPopup).show()
        }
    }

    override fun showMattingResult(imageUrl: String) {
        loadingPopup?.dismiss()
        // 显示抠图结果图
        showSticker(imageUrl)
    }

    override fun showNoFace(errorMsg: String) {
        ToastUtils.showShort(errorMsg)
        loadingPopup?.dismiss()
    }

    private fun showVideoAD() {
        // The progress dialog covers the ad load, and onAdShow, onReward and onAdClose each hide
        // it.
        showProgressDialog()
        val adSdk: AdLoader = AdLoader()
        val adConfig = AdRequest.Builder().apply {
            // The ad width is given in dp, derived from the screen width in pixels.
            setWidth(SizeUtils.px2dp(ScreenUtils.getScreenWidth().toFloat()))
            setAdId("10024rewardVideo6K")
            setAdType(AdType.REWARDVIDEOAD)
            setListener(object : BaseAdListener(AdType.REWARDVIDEOAD) {
                override fun onAdSkip(adInfo: AdPlatform?) {
                    // The report falls back to AdPlatform.NULL when the SDK passes no platform
                    // info, as in every callback below.
                    tempData?.run { AdEventReporter.reportAdAction(adInfo ?: AdPlatform.NULL, ActionType.SKIPCLICK, id) }
                }

                override fun onAdClick(adInfo: AdPlatform?) {
                    super.onAdClick(adInfo)
                    tempData?.run { AdEventReporter.reportAdAction(adInfo ?: AdPlatform.NULL, ActionType.CLICK, id) }
                }

                // The reward unlocks the save by running the same capture of flTop, out of edit
                // mode, as the direct-download path.
                override fun onReward(adInfo: AdPlatform?, transId: String?, rewardName: String?, rewardAmount: String?, verified: Boolean) {
                    super.onReward(adInfo, transId, rewardName, rewardAmount, verified)
                    hideProgressDialog()
                    stickerView?.setInEdit(false)
                    requireView().findViewById<FrameLayout>(R.id.flTop).run {
                        presenter.generateBitmap(this, requireView().findViewById<ImageView>(R.id.ivImage).width,
                            requireView().findViewById<ImageView>(R.id.ivImage).height)
                    }
                }

                override fun onAdShow(adInfo: AdPlatform?) {
                    super.onAdShow(adInfo)
                    hideProgressDialog()
                    tempData?.run { AdEventReporter.reportAdAction(adInfo ?: AdPlatform.NULL, ActionType.SHOW, id) }
                }

                // A rewarded view has already saved in onReward, so only a close without the
                // reward saves here, and each view saves once.
                override fun onAdClose(adInfo: AdPlatform?, rewarded: Boolean) {
                    super.onAdClose(adInfo, rewarded)
                    hideProgressDialog()
                    // The close is reported before the rewarded check, so it is counted for every
                    // close.
                    tempData?.run { AdEventReporter.reportAdAction(adInfo ?: AdPlatform.NULL, ActionType.CLOSECLICK, id) }
                    if (rewarded) return
                    stickerView?.setInEdit(false)
                    requireView().findViewById<FrameLayout>(R.id.flTop).run {
                        presenter.generateBitmap(this, requireView().findViewById<ImageView>(R.id.ivImage).width,
                            requireView().findViewById<ImageView>(R.id.ivImage).height)
                    }
                }

            })
        }.build()
        adSdk.loadAd(activity, adConfig)
    }

    private fun showSticker(url: String) {
        // A fresh StickerView is made for each matting result. It stays empty until Glide delivers
        // the bitmap.
        stickerView = StickerView(requireContext())
        stickerView?.setOperationListener(object : StickerView.OperationListener {
            override fun onDelete() {
                // Removing only this view and nulling the field keeps later setInEdit and capture
                // calls away from a deleted sticker.
                requireView().findViewById<FrameLayout>(R.id.flSticker).removeView(stickerView)
                stickerView = null
            }
        })
        requireView().findViewById<FrameLayout>(R.id.flSticker).addView(stickerView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // Disk caching is off, so each result URL is fetched again rather than read from disk;
        // memory caching stays on.
        Glide.with(requireContext()).asBitmap().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.NONE)
            .load(url).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // The bitmap is fitted to ivImage's size, the same size the capture uses. If
                    // the sticker was cleared or deleted while loading, stickerView is null and
                    // nothing is set.
                    stickerView?.setBitmap(resource,
                        requireView().findViewById<ImageView>(R.id.ivImage).width,
                        requireView().findViewById<ImageView>(R.id.ivImage).height)
                }
            })
    }

    /**
     * 清除贴纸
     */
    private fun clearStickerView() {
        // Removes every child of flSticker, not only the tracked sticker, then drops the
        // reference.
        requireView().findViewById<FrameLayout>(R.id.flSticker).removeAllViews()
        stickerView = null
    }

    /**
     * 打开图片选择器
     */
    private fun openImagePicker() {
        val postcard = ARouter.getInstance().build("/gallery/media")
            .withBoolean("isPick", true) // 跳转参数传递
            .withString("title", "请选择一张人像图") // 跳转参数传递
        // completion resolves the route to its destination class, so a plain Intent can be built
        // and started for a result.
        LogisticsCenter.completion(postcard)
        val intent = Intent(requireActivity(), postcard.destination)
        // Copies isPick and the title prompt into the intent; 1000 must match the check in
        // onActivityResult.
        intent.putExtras(postcard.extras)
        startActivityForResult(intent, 1000)
    }

    override fun getLayoutResId(): Int {
        // The layout comes from a different R class than the view ids, which resolve through
        // com.calvelin.gallery.android.R.
        return com.muniu.fnalbum.R.layout.fragment_swap_item
    }
}
