/*
 * Shows a splash ad when the app comes back to the foreground, then closes itself once both the
 * screen and the ad are ready to leave. assignViews sets up the status bar and starts the ad.
 * loadSplashAd builds the SplashAd and sends each of its lifecycle events to AdEventReporter under
 * the "HOT-SPLASH" scene. The jumpArmed flag is shared between onResume, onPause and the ad's
 * onSkip and onFinish callbacks. jumpToMainPage only finishes the activity when one of these calls
 * follows another without a pause in between.
 */
package com.calvelin.gallery.android.ui.splash

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.ad.sdk.type.AdPlatform
import app.ad.AdListener
import app.ad.sdk.type.AdType
import app.album.util.BaseAdListener
import app.album.analytics.ActionType
import app.album.analytics.AdEventReporter
import app.event.AnalyticsCategory
import ad.home.HomeTabAdManager
import com.blankj.utilcode.util.ScreenUtils
import app.sdk.ad.splash.SplashAd
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.immersionbar.ImmersionBar
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.R.id
import com.calvelin.gallery.android.mvp.presenter.HotSplashPresenter
import com.calvelin.gallery.android.mvp.view.HotSplashMvpView
import com.dorromex.baselib.base.mvp.BaseMvpActivity

@Route(path = "/gallery/hotsplash")
class HotSplashActivity : BaseMvpActivity<HotSplashMvpView, HotSplashPresenter>(), HotSplashMvpView {

    @JvmField
    var jumpArmed: Boolean = false

    private var splashAd: SplashAd? = null

    override fun assignViews() {
        //状态栏的处理
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .init()
        // The ad request starts during view setup, before the first onResume. So either onFinish
        // or onResume may be the first call that arms jumpArmed.
        loadSplashAd()
    }

    // Leaves only on the second call while resumed: the first call arms, onPause disarms.
    override fun jumpToMainPage() {
        if (jumpArmed) {
            // On leaving, HomeTabAdManager gets a chance to show its hot-start ad before this
            // screen finishes.
            HomeTabAdManager.getInstance().tryShowHotStartAd()
            finish()
        } else {
            jumpArmed = true
        }
    }

    override fun loadSplashAd() {
        val screenWidth = ScreenUtils.getScreenWidth()
        // The ad gets 82% of the screen height, truncated by toInt. For example, a 1080×2400
        // screen gives a size of 1080×1968.
        val screenHeight = (ScreenUtils.getScreenHeight() * 0.82f).toInt()

        val builder = SplashAd.Builder(this)

        // The ad renders into splashContainer, which comes from the layout returned by
        // getLayoutResId.
        builder.setContainer(findViewById<FrameLayout>(id.splashContainer))
        builder.setSize(screenWidth, screenHeight)
        // The value 5 is passed as is; its unit is defined by SplashAd.
        builder.setTimeout(5)
        builder.setScene("HOT-SPLASH")
        builder.setCallback(object : SplashAd.Callback {
            override fun onRequest() {
                AdEventReporter.instance.reportSplashAd(
                    AdPlatform.NULL,
                    AdType.SPLASH,
                    ActionType.REQUEST,
                    splashAd?.getPositionId() ?: "",
                    "HOT-SPLASH",
                    ""
                )
            }

            override fun createAdListener(adType: AdType?): AdListener? {
                return object : BaseAdListener(AdType.SPLASH) {
                    override fun onAdStart(posId: String?) {
                        super.onAdStart(posId)
                        // If posId is "p1", the event name is "p1_SPLASH". A null posId gives
                        // "null_SPLASH", because Kotlin string concatenation turns null into
                        // "null".
                        val eventName = posId + "_" + AdType.SPLASH.name
                        AdEventReporter.sendUmEvent(AnalyticsCategory.ID_AD_SDK.name, eventName, "START")
                    }

                    override fun onAdSkip(channel: AdPlatform?) {
                        super.onAdSkip(channel)
                        AdEventReporter.instance.reportSplashAd(
                            channel ?: AdPlatform.NULL,
                            AdType.SPLASH,
                            ActionType.SKIPCLICK,
                            splashAd?.getPositionId() ?: "",
                            "HOT-SPLASH",
                            ""
                        )
                    }

                    override fun onAdClick(channel: AdPlatform?) {
                        super.onAdClick(channel)
                        AdEventReporter.instance.reportSplashAd(
                            channel ?: AdPlatform.NULL,
                            AdType.SPLASH,
                            ActionType.CLICK,
                            splashAd?.getPositionId() ?: "",
                            "HOT-SPLASH",
                            ""
                        )
                    }

                    override fun onAdLoadFinish(isSuccess: Boolean, posId: String?, requestOrSource: String?, errorReason: String?) {
                        super.onAdLoadFinish(isSuccess, posId, requestOrSource, errorReason)
                        val eventName = posId + "_" + AdType.SPLASH.name
                        // For example, requestOrSource "REQ" and posId "p1" give
                        // "REQ_p1_FINISH_SUCCESS" on success or "REQ_p1_FINISH_ERROR" on failure.
                        // Null parts appear as "null".
                        var result = requestOrSource + "_" + posId + "_FINISH_"
                        if (isSuccess) {
                            result += "SUCCESS"
                        } else {
                            result += "ERROR"
                        }
                        AdEventReporter.sendUmEvent(AnalyticsCategory.ID_AD_SDK.name, eventName, result)
                    }

                    override fun onAdError(channel: AdPlatform?, posId: String?, primaryChannel: String?, errReason: String?, gmError: Boolean) {
                        super.onAdError(channel, posId, primaryChannel, errReason, gmError)
                        AdEventReporter.instance.reportSplashAd(
                            channel ?: AdPlatform.NULL,
                            AdType.SPLASH,
                            ActionType.ERROR,
                            splashAd?.getPositionId() ?: "",
                            "HOT-SPLASH",
                            errReason
                        )
                    }

                    override fun onAdShow(channel: AdPlatform?) {
                        // Once an ad actually shows, the root background switches to
                        // app_splash_bg2, before the base listener handles the event.
                        findViewById<ConstraintLayout>(id.splashRoot)
                            .setBackgroundResource(R.drawable.app_splash_bg2)
                        super.onAdShow(channel)
                        AdEventReporter.instance.reportSplashAd(
                            channel ?: AdPlatform.NULL,
                            AdType.SPLASH,
                            ActionType.SHOW,
                            splashAd?.getPositionId() ?: "",
                            "HOT-SPLASH",
                            ""
                        )
                    }

                    override fun onAdDismiss(channel: AdPlatform?, isGmRenderSuccess: Boolean) {
                        super.onAdDismiss(channel, isGmRenderSuccess)
                        // A dismissal is recorded with the SKIPCLICK action, the same action used
                        // for skips.
                        AdEventReporter.instance.reportSplashAd(
                            channel ?: AdPlatform.NULL,
                            AdType.SPLASH,
                            ActionType.SKIPCLICK,
                            splashAd?.getPositionId() ?: "",
                            "HOT-SPLASH",
                            ""
                        )
                    }
                }
            }

            override fun onSkip() {
                // This call passes no error-reason argument, unlike the listener's reports. It
                // then requests the jump.
                AdEventReporter.instance.reportSplashAd(
                    AdPlatform.NULL,
                    AdType.SPLASH,
                    ActionType.SKIPCLICK,
                    splashAd?.getPositionId() ?: "",
                    "HOT-SPLASH"
                )
                jumpToMainPage()
            }

            override fun onFinish(isTimeout: Boolean) {
                // This runs whether or not the ad timed out. Together with onSkip, it is the ad
                // side's only call into jumpToMainPage.
                jumpToMainPage()
            }
        })

        splashAd = builder.build()
        splashAd?.show()
    }

    override fun registerEvents() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_splash
    }

    override fun onDestroy() {
        super.onDestroy()
        // splashAd is destroyed after super.onDestroy and then set to null. Any later callback
        // then reports an empty position id.
        splashAd?.destroy()
        splashAd = null
    }

    override fun onPause() {
        super.onPause()
        // Disarming on pause means a jump request made while the screen is hidden, such as after
        // an ad click, still needs another call before the activity leaves.
        jumpArmed = false
    }

    override fun onResume() {
        super.onResume()
        // Each resume counts as one jump request. It either arms the flag or, if the ad already
        // finished, leaves at once.
        jumpToMainPage()
    }
}
