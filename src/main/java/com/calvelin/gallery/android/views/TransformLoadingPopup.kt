/*
 * Full-screen popup shown while a photo is transformed into a style. On creation it loads a native
 * ad into the ad container and reports ad shows and clicks tagged with photoStyle. The close
 * button appears only after an ad is shown. updateState switches between a progress panel and a
 * success panel, and the success panel also rebuilds the blurred background. Calls to updateState
 * must come after onCreate, because it looks up views in the inflated layout. Dismissing the popup
 * destroys the ad loader.
 */
package com.calvelin.gallery.android.views

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import app.base.ad.loader.AdLoader
import app.adsdk.core.model.AdRequest
import app.ad.sdk.type.AdPlatform
import app.ad.sdk.type.AdType
import app.ai.style.PhotoStyle
import com.blankj.utilcode.util.ScreenUtils
import app.album.analytics.ActionType
import app.album.analytics.AdEventReporter
import app.album.util.BaseAdListener
import com.lxj.xpopup.animator.BlurAnimator
import com.lxj.xpopup.impl.FullScreenPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.calvelin.gallery.android.R

class TransformLoadingPopup(
    context: Context,
    private val photoStyle: PhotoStyle,
    private val loadingText: String,
    private val state: Int = 0,
    private val resultCallback: () -> Unit
) :
    FullScreenPopupView(context) {

    /**
     * Null until onCreate creates it; onDismiss destroys it.
     */
    var adLoader: AdLoader? = null

    override fun onCreate() {
        super.onCreate()

        adLoader = AdLoader()
        // The ad width is the screen width in pixels minus 80, so a 1080 px screen gives 1000. The
        // ad renders into adContainer.
        val config: AdRequest = AdRequest.Builder()
            .setAdId("10024templateLH")
            .setWidth(ScreenUtils.getScreenWidth() - 80)
            .setContainer(findViewById<FrameLayout>(R.id.adContainer))
            .setAdType(AdType.NATIVE)
            .build()
        // The cast throws ClassCastException unless the popup was built with an Activity context.
        adLoader?.load((context as Activity), config, object : BaseAdListener(AdType.NATIVE) {
            override fun onAdShown(adSource: AdPlatform?) {
                super.onAdShown(adSource)

                // A null source is reported as AdPlatform.NULL, so the report always receives a
                // platform.
                AdEventReporter.instance.reportPhotoTransformMattingAd(
                    adSource ?: AdPlatform.NULL,
                    AdType.NATIVE,
                    ActionType.SHOW,
                    photoStyle
                )

                // This is the only place that makes the close button visible, so it appears only
                // after an ad has been shown.
                findViewById<ImageButton>(R.id.btnClose).visibility = View.VISIBLE
            }

            override fun onAdClicked(adSource: AdPlatform?) {
                super.onAdClicked(adSource)
                AdEventReporter.instance.reportPhotoTransformMattingAd(
                    adSource ?: AdPlatform.NULL,
                    AdType.NATIVE,
                    ActionType.CLICK,
                    photoStyle
                )
            }

            override fun onAdError(
                adSource: AdPlatform?,
                errorCode: String?,
                errorType: String?,
                errorMsg: String?,
                isPreloadError: Boolean
            ) {
                super.onAdError(adSource, errorCode, errorType, errorMsg, isPreloadError)
                Log.e("ADTAG", errorMsg)

                // After a failed load there is no ad to close, so the button stays hidden.
                findViewById<ImageButton>(R.id.btnClose).visibility = View.INVISIBLE
            }
        })
        // This empties flAdContent and hides the button, but the loader stays alive until
        // onDismiss destroys it.
        findViewById<ImageButton>(R.id.btnClose).setOnClickListener { v ->
            findViewById<FrameLayout>(R.id.flAdContent).removeAllViews()
            findViewById<ImageButton>(R.id.btnClose).visibility = View.INVISIBLE
        }
        // The popup does not dismiss itself here; closing is left to resultCallback.
        findViewById<Button>(R.id.btnResult).setOnClickListener {
            resultCallback()
        }
        findViewById<TextView>(android.R.id.message).text = loadingText
        // Applies the constructor's initial state; later changes arrive through direct updateState
        // calls.
        updateState(state)
    }

    /**
     * State 0 shows the progress panel and state 1 shows the success panel. Any other value leaves
     * both panels as they are. INVISIBLE keeps the hidden panel's space in the layout.
     */
    fun updateState(state: Int) {
        when(state) {
            0 -> {
                findViewById<LinearLayout>(R.id.llTransformProgress).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llTransformSuccess).visibility = View.INVISIBLE
            }
            1 -> {
                findViewById<LinearLayout>(R.id.llTransformProgress).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.llTransformSuccess).visibility = View.VISIBLE
                // Only the success state rebuilds the background, so the blur reflects the screen
                // at the moment the transform finishes.
                showShadowPopup()
            }
        }
    }


    private fun showShadowPopup() {
        // Rebuilds the inherited background animator from a snapshot of the activity window
        blurAnimator = BlurAnimator(this)
        blurAnimator.hasShadowBg = popupInfo.hasShadowBg
        val activity = XPopupUtils.context2Activity(this)
        val window: Window = activity.window
        // The snapshot is taken now, so it captures whatever the activity window shows at the
        // moment state 1 is applied.
        blurAnimator.decorBitmap = XPopupUtils.view2Bitmap(window.decorView)
        blurAnimator.initAnimator()
    }

    override fun onDismiss() {
        // adLoader is nullable, so this does nothing when no ad was created. The ad is
        // destroyed before the superclass teardown.
        adLoader?.destroy()
        super.onDismiss()
    }

    /**
     * The base class inflates this layout, which must contain every view id looked up in onCreate
     * and updateState.
     */
    override fun getImplLayoutId(): Int {
        return com.muniu.fnalbum.R.layout.dialog_transform_loading
    }
}
