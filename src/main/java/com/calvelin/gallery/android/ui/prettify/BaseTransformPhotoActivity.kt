/*
 * Runs one photo transform screen. Subclasses pick the style type, item layout and grid width.
 * This class loads that type's sample images and style list, lets the user choose a style, opens
 * the camera page and turns the returned image path into a transform request. It implements the
 * TransformPhotoView callbacks, which bring params, loading state, results, failures and the ad
 * step back into the screen. The screen switches between a selection container and a result
 * container holding a TransformResultFragment, and one loading popup at a time starts a reward
 * video ad when its callback fires.
 */
package com.calvelin.gallery.android.ui.prettify

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.adapter.TransformPhotoGridAdapter
import com.calvelin.gallery.android.data.entity.TransformParams
import com.calvelin.gallery.android.mvp.presenter.TransformPhotoPresenter
import com.calvelin.gallery.android.mvp.view.TransformPhotoView
import com.calvelin.gallery.android.views.TransformLoadingPopup
import com.dorromex.baselib.base.mvp.BaseMvpActivity

import app.ai.style.PhotoStyle
import ad.home.ImageLoaderHolder
import app.album.util.BaseAdListener
import app.ad.sdk.type.AdPlatform
import app.ad.sdk.type.AdType
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import app.adsdk.core.model.AdRequest
import app.base.ad.loader.AdLoader
import app.album.analytics.ActionType
import app.album.analytics.AdEventReporter
import app.album.analytics.UserEventReporter

import com.blankj.utilcode.util.FragmentUtils
import app.log.Logger
import com.chad.library.adapter.base.listener.OnItemClickListener


abstract class BaseTransformPhotoActivity :
    BaseMvpActivity<TransformPhotoView, TransformPhotoPresenter>(),
    TransformPhotoView {
    /**
     * Each of these getters calls findViewById on every access, so they only work after the layout
     * from getLayoutResId is set.
     */
    private val recyclerTransformStyle: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.recyclerTransformStyle)
    private val ivTransformBefore: android.widget.ImageView get() = findViewById(R.id.ivTransformBefore)
    private val ivTransformAfter: android.widget.ImageView get() = findViewById(R.id.ivTransformAfter)
    private val llTransformSkills: android.widget.LinearLayout get() = findViewById(R.id.llTransformSkills)
    private val ivTransformSkillsIcon: android.widget.ImageView get() = findViewById(R.id.ivTransformSkillsIcon)
    private val tvTransformSkillsTitle: android.widget.TextView get() = findViewById(R.id.tvTransformSkillsTitle)
    private val tvTransformSkills: android.widget.TextView get() = findViewById(R.id.tvTransformSkills)
    private val transformContainer: android.widget.LinearLayout get() = findViewById(R.id.transformContainer)
    private val transformResultContainer: android.widget.FrameLayout get() = findViewById(R.id.transformResultContainer)
    private val btnTransform: android.widget.Button get() = findViewById(R.id.btnTransform)

    /**
     * Item layout for the style grid, read once when photoAdapter is created.
     */
    abstract fun getItemLayoutResId(): Int

    /**
     * The style this screen transforms into; it is used for the params request, analytics, the
     * camera's needFace flag, the option value and the popups.
     */
    abstract fun getTransformType(): PhotoStyle

    /**
     * Column count for the GridLayoutManager built in assignViews.
     */
    abstract fun getSpanCount(): Int

    /**
     * The popup most recently shown by showTransformLoading or showLoadingThenVideoAd; the setter
     * is private, so only this class replaces it.
     */
    var loadingPopup: TransformLoadingPopup? = null
        private set
    /**
     * Always set to the same object as loadingPopup just before show(); showTransformResult uses
     * it to change the shadow and to post the delayed state update.
     */
    var transformPopup: BasePopupView? = null
        private set
    /**
     * Non-null only while a result is shown; onBackPressed uses it to decide between closing the
     * result and leaving the screen.
     */
    var resultFragment: TransformResultFragment? = null
        private set
    /**
     * Holds the style list and the selectedPosition that selectStyle, goToCamera, onActivityResult
     * and the transform button all read.
     */
    val photoAdapter = TransformPhotoGridAdapter(getItemLayoutResId())

    override fun getLayoutResId(): Int = R.layout.activity_transform_photo

    override fun needImmersionBar(): Boolean = false

    override fun assignViews() {
        // ImmersionBar is set up here by hand with black bars and light icons, and
        // needImmersionBar returns false.
        ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(true)
            .statusBarColor(R.color.black)
            .navigationBarColor(R.color.black)
            .statusBarDarkFont(false)
            .init()
        recyclerTransformStyle.adapter = photoAdapter
        recyclerTransformStyle.layoutManager = GridLayoutManager(this, getSpanCount())
        // The type key of the style is sent to the presenter, and initParams or getParamsFailed
        // receive the reply.
        presenter.requestParams(getTransformType().type)
        UserEventReporter.instance.reportPhotoTransformShow(getTransformType())
    }

    override fun getParamsFailed(errorMsg: String) {
        hideProgressDialog()
        ToastUtils.showShort(errorMsg)
    }

    override fun getTransformResultFailed(errorMsg: String) {
        loadingPopup?.dismiss()
        ToastUtils.showShort(errorMsg)
    }

    /**
     * The analytics param is "N" when the list is empty or nothing is selected (selectedPosition
     * -1); otherwise it is the selected item's param.
     */
    override fun goToCamera() {
        var param: String? = "N"
        if (photoAdapter.itemCount > 0 && photoAdapter.selectedPosition != -1) {
            param = photoAdapter.getItem(photoAdapter.selectedPosition).param
        }
        UserEventReporter.instance.reportPhotoTransformClick(getTransformType(), param)
        // needFace is true for every style except REPAIR and STYLE; for example, OLDER sends true
        // and REPAIR sends false.
        val postcard = ARouter.getInstance()
            .build("/photo/camera").withBoolean(
                "needFace",
                getTransformType() != PhotoStyle.REPAIR && getTransformType() != PhotoStyle.STYLE
            )
        postcard.navigation(this, 1111, null)
    }

    /**
     * Fills the preview with the type's before/after samples, then replaces them with the first
     * style's samples through selectStyle(0) when the list is not empty.
     */
    override fun initParams(params: TransformParams) {
        hideProgressDialog()
        params?.apply {
            val imageLoader = ImageLoaderHolder.loader
            // A missing URL is passed as an empty string, not skipped.
            imageLoader.loadUrl(ivTransformBefore, before ?: "")
            imageLoader.loadUrl(ivTransformAfter, after ?: "")
            // With a skill present, the tips panel is shown and its text is parsed as HTML in
            // legacy mode; with none, the panel is hidden.
            skill?.apply {
                llTransformSkills.visibility = View.VISIBLE
                imageLoader.loadUrl(ivTransformSkillsIcon, icon ?: "")
                tvTransformSkillsTitle.text = iconText
                tvTransformSkills.text = HtmlCompat.fromHtml(text ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
            } ?: run { llTransformSkills.visibility = View.GONE }
            photoAdapter.setList(styleList)
            if (photoAdapter.itemCount > 0) {
                // If selectedPosition is already 0, selectStyle returns at once and the type-level
                // samples stay in view.
                selectStyle(0)
            }
        }
    }

    /**
     * Shows the selection container again and removes the result fragment, so onBackPressed then
     * finishes the activity normally.
     */
    fun hideResultFragment() {
        transformContainer.visibility = View.VISIBLE
        transformResultContainer.visibility = View.GONE
        if (resultFragment != null) {
            FragmentUtils.remove(resultFragment!!)
            resultFragment = null
        }
    }

    /**
     * The fragment gets the result URL and the style's enum name and is added into
     * transformResultContainer.
     */
    fun showResultFragment(transformResult: String) {
        transformContainer.visibility = View.GONE
        transformResultContainer.visibility = View.VISIBLE
        resultFragment =
            TransformResultFragment.newInstance(transformResult, getTransformType().name)
        resultFragment?.apply {
            FragmentUtils.add(supportFragmentManager, this, R.id.transformResultContainer)
        }
    }

    override fun createPresenter(): TransformPhotoPresenter = TransformPhotoPresenter()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1111 is the request code used when opening the camera page
        if (resultCode == Activity.RESULT_OK && requestCode == 1111) {
            val imgPath = data?.getStringExtra("data")
            Logger.error("图片路径：${imgPath}")
            val params = hashMapOf<String, String>()
            // With styles listed but none chosen, the request stops here; with an empty list it
            // goes on and sends no style option.
            val selected = photoAdapter.selectedPosition
            if (photoAdapter.itemCount > 0 && selected < 0) {
                ToastUtils.showShort("请选择转换风格")
                return
            }
            imgPath?.apply {
                try {
                    // YOUNGER and OLDER send a fixed option whatever the selection; every other
                    // type sends the selected item's param, or "" when that is null.
                    when (getTransformType()) {
                        PhotoStyle.YOUNGER -> {
                            params["option"] = "TO_KID"
                        }
                        PhotoStyle.OLDER -> {
                            params["option"] = "TO_OLD"
                        }
                        else -> {
                            if (photoAdapter.itemCount > 0 && selected >= 0) {
                                params["option"] = photoAdapter.getItem(selected).param ?: ""
                            }
                        }
                    }
                    // The returned image path is passed as the source image together with the
                    // option map.
                    presenter.requestTransform(getTransformType(), this, params)
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Back first closes a shown result and returns to style selection; only a second press goes
     * through super.
     */
    override fun onBackPressed() {
        if (resultFragment != null) {
            hideResultFragment()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The fragment is removed before super.onDestroy so the reference is not kept past the
     * activity.
     */
    override fun onDestroy() {
        if (resultFragment != null) {
            FragmentUtils.remove(resultFragment!!)
            resultFragment = null
        }
        super.onDestroy()
    }

    override fun registerEvents() {
        photoAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                selectStyle(position)
            }
        })

        btnTransform.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The same rule as in onActivityResult: with a non-empty list, a style must be
                // selected before the camera check starts.
                if (photoAdapter.itemCount > 0 && photoAdapter.selectedPosition < 0) {
                    ToastUtils.showShort("请选择转换风格")
                } else {
                    presenter.checkCamera()
                }
            }
        })
    }

    /**
     * Tapping the style that is already selected does nothing; any other position updates
     * selectedPosition and both preview images.
     */
    fun selectStyle(position: Int) {
        val selected = photoAdapter.selectedPosition
        if (position == selected) {
            return
        }
        photoAdapter.selectedPosition = position
        val item = photoAdapter.getItem(position)
        val imageLoader = ImageLoaderHolder.loader
        imageLoader.loadUrl(ivTransformBefore, item.before ?: "")
        imageLoader.loadUrl(ivTransformAfter, item.after ?: "")
    }

    /**
     * The result is first loaded as a bitmap, and the result screen appears only once Glide
     * succeeds.
     */
    override fun showTransformResult(result: String) {
        Glide.with(this)
            .asBitmap()
            .load(result)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    onTransformResultReady(result)
                    // The shadow background is turned on for the current popup before the result
                    // fragment is added behind it.
                    transformPopup?.apply {
                        popupInfo?.apply {
                            hasShadowBg = true
                        }
                    }
                    showResultFragment(result)
                    // The delay is posted on the popup's view, so when transformPopup is null
                    // loadingPopup never gets updateState(1). It runs 300 ms after the result fragment is
                    // added.
                    transformPopup?.postDelayed(Runnable {
                        loadingPopup?.updateState(1)
                    }, 300)
                    Logger.error("转换结果：${result}")
                }
            })
    }

    /**
     * The progress dialog stays up until the ad either shows or fails.
     */
    override fun showVideoAD() {
        showProgressDialog()
        // directSave stays false while the reward ad is pending; onAdError and onAdClose set it back to
        // true.
        resultFragment?.directSave = false
        val adLoader = AdLoader()
        val requestBuilder = AdRequest.Builder()
        // The ad width is the screen width converted from pixels to dp.
        requestBuilder.setWidth(SizeUtils.px2dp(ScreenUtils.getScreenWidth().toFloat()))
        requestBuilder.setPositionId("10024rewardVideoBE")
        requestBuilder.setAdType(AdType.REWARDVIDEOAD)
        requestBuilder.setListener(object : BaseAdListener(AdType.REWARDVIDEOAD) {

            override fun onAdError(
                adBean: AdPlatform?,
                msg: String?,
                requestLog: String?,
                responseLog: String?,
                cache: Boolean
            ) {
                // On a load or show error no ad is seen, so saving is enabled again at once.
                super.onAdError(adBean, msg, requestLog, responseLog, cache)
                hideProgressDialog()
                resultFragment?.directSave = true
            }

            override fun onAdShow(adBean: AdPlatform?) {
                hideProgressDialog()
                super.onAdShow(adBean)
                AdEventReporter.instance.reportPhotoTransformAd(
                    adBean ?: AdPlatform.NULL,
                    actionType = ActionType.SHOW,
                    photoStyle = getTransformType()
                )
            }

            // This override is empty and does not call super, so loading alone changes no UI.
            override fun onAdLoaded(adBean: AdPlatform?) {

            }

            override fun onAdClick(adBean: AdPlatform?) {
                super.onAdClick(adBean)
                AdEventReporter.instance.reportPhotoTransformAd(
                    adBean ?: AdPlatform.NULL,
                    actionType = ActionType.CLICK,
                    photoStyle = getTransformType()
                )
            }

            // directSave is restored whether or not isReward is true.
            override fun onAdClose(adBean: AdPlatform?, isReward: Boolean) {
                super.onAdClose(adBean, isReward)
                resultFragment?.directSave = true
            }
        })
        val adRequest = requestBuilder.build()
        adLoader.show(activity, adRequest)
    }

    /**
     * Called from the bitmap callback in showTransformResult, before the result fragment is shown;
     * its body is empty.
     */
    fun onTransformResultReady(result: String) {}

    fun showLoadingThenVideoAd() {
        // Any earlier popup gets dismiss() before the reference is replaced, so only one loading popup
        // is held.
        loadingPopup?.dismiss()
        // The callback dismisses this popup and starts showVideoAD, which ties the loading step to
        // the reward ad.
        loadingPopup = TransformLoadingPopup(
            this,
            getTransformType(),
            "正在转换/制作中",
            1
        ) {
            loadingPopup?.dismiss()
            showVideoAD()
        }
        XPopup.Builder(this)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .autoDismiss(true)
            .isCenterHorizontal(true)
            .autoOpenSoftInput(true)
            .asCustom(loadingPopup)
        // Both fields point to the same popup so that showTransformResult can reach it through
        // transformPopup.
        transformPopup = loadingPopup
        transformPopup?.show()
    }

    // This matches showLoadingThenVideoAd except for the trailing argument 1 and builder flags
    // isCenterHorizontal and autoOpenSoftInput, which are false here.
    override fun showTransformLoading() {
        loadingPopup?.dismiss()
        loadingPopup =
            TransformLoadingPopup(this, getTransformType(), "正在转换/制作中") {
                loadingPopup?.dismiss()
                showVideoAD()
            }
        XPopup.Builder(this)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .autoDismiss(true)
            .isCenterHorizontal(false)
            .autoOpenSoftInput(false)
            .asCustom(loadingPopup)
        transformPopup = loadingPopup
        transformPopup?.show()
    }
}
