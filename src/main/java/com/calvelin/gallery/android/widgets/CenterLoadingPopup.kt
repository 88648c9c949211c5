/*
 * Shows a centered popup that loads a custom ad into its ad frame and spins a loading icon.
 * onCreate builds an AdRequest aimed at the adfrView container and passes it to a reused AdLoader.
 * The listener's callbacks start the rotation and reveal the text row whether the ad shows or
 * fails, and report only shows and clicks, tagged with bgId. The close button empties and hides
 * the ad frame, and onDismiss stops the rotation. All view lookups go through a per-popup id
 * cache.
 */
package com.calvelin.gallery.android.widgets

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.base.ad.loader.AdLoader
import app.ad.sdk.type.AdPlatform
import app.adsdk.core.model.AdRequest
import app.ad.sdk.type.AdType
import app.album.util.BaseAdListener
import app.album.analytics.ActionType
import app.album.analytics.AdEventReporter
import app.log.Logger
import com.lxj.xpopup.core.CenterPopupView
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.R.id

/**
 * bgId is sent with every show and click report, and the context must be an Activity because
 * onCreate casts it for the ad load.
 */
class CenterLoadingPopup(context: Context, var bgId: Int, popWidth: Int) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.loding_popup_view
    }

    /**
     * One loader is created and reused each time onCreate() runs.
     */
    private var adLoader: AdLoader? = null

    /**
     * The request uses a fixed width of 280 and the slot string as given. The container comes from
     * the view cache, so the same FrameLayout is later emptied by the close button.
     */
    override fun onCreate() {
        super.onCreate()
        if (adLoader == null) {
            adLoader = AdLoader()
        }

        val type = AdType.custom
        val adRequest: AdRequest = AdRequest.Builder()
            .setSlotId("10024templateDH")
            .setWidth(280)
            .setContainer(getCachedView<FrameLayout>(R.id.adfrView))
            .setType(type).build()

        adLoader?.load(context as Activity,
            adRequest,
            object : BaseAdListener(type) {

                // On failure the spinner and text row still appear, so the popup still serves as a
                // plain loading indicator, and nothing is reported for errors.
                override fun onAdError(ad: AdPlatform?, sourceId: String?, adtype: String?, key: String?, clear: Boolean) {
                    super.onAdError(ad, sourceId, adtype, key, clear)
                    Logger.log("ADonError$key")

                    val rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.loding_animation)
                    val linearInterpolator = LinearInterpolator()
                    rotateAnimation.interpolator = linearInterpolator
                    getCachedView<ImageView>(R.id.ivLoading)!!.startAnimation(rotateAnimation)
                    getCachedView<LinearLayout>(R.id.llTv)!!.visibility = View.VISIBLE

                }

                override fun onAdShow(ad: AdPlatform?) {
                    super.onAdShow(ad)
                    // Each callback loads a fresh animation from the same resource, and the linear
                    // interpolator keeps the rotation speed constant through each cycle.
                    val rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.loding_animation)
                    val linearInterpolator = LinearInterpolator()
                    rotateAnimation.interpolator = linearInterpolator
                    getCachedView<ImageView>(R.id.ivLoading)!!.startAnimation(rotateAnimation)
                    Logger.log("ADonAdDismiss")
                    // A null ad is reported as AdPlatform.NULL, so the reporter always receives a
                    // value.
                    AdEventReporter.reportLoadingAd(ad ?: AdPlatform.NULL , ActionType.SHOW, bgId)
                    getCachedView<LinearLayout>(R.id.llTv)!!.visibility = View.VISIBLE
                }

                override fun onAdClick(ad: AdPlatform?) {
                    super.onAdClick(ad)
                    AdEventReporter.reportLoadingAd(ad ?: AdPlatform.NULL , ActionType.CLICK, bgId)
                }
            })


        // Closing removes only the ad views and hides the ad area, while the popup itself stays
        // open with its spinner.
        getCachedView<ImageView>(R.id.ivClose)!!.setOnClickListener {
            getCachedView<FrameLayout>(R.id.adfrView)!!.removeAllViews()
            getCachedView<ImageView>(R.id.ivClose)!!.visibility = View.GONE
            getCachedView<FrameLayout>(R.id.adfrView)!!.visibility = View.GONE
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // This stops the rotation started in onAdShow or onAdError; if neither callback ran, there
        // is nothing to clear.
        getCachedView<ImageView>(R.id.ivLoading)!!.clearAnimation()
    }

    /**
     * The cache is created without locking, so it must only be used from the UI thread.
     */
    private val viewCache : HashMap<Int, View?> by lazy(LazyThreadSafetyMode.NONE) {
        HashMap<Int, View?>()
    }

    /**
     * A view is looked up with findViewById only when its entry is missing or null, so a failed
     * lookup is retried on the next call. The cast to T is unchecked, so asking for the wrong view
     * type fails where the caller uses the result, not here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> getCachedView(viewId: Int): T? {
        var view: T?
        if (null == viewCache[viewId]) {
            view = findViewById<T>(viewId)
            viewCache[viewId] = view
        } else
            view = viewCache[viewId] as T
        return view
    }
}
