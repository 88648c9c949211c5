/*
 * Runs the cold-start sequence. It reports the splash open and user activation, asks for agreement
 * consent, and routes to the home page once LaunchHelper reports a result. On confirm,
 * showAgreementDialog saves consent, initialises BaseAppContext and hands permission requests to
 * the presenter. On cancel, it saves the refusal and closes. loadSplashAd builds a SplashAd whose
 * events go to AdEventReporter under the "SPLASH" scene. Its onSkip and onFinish callbacks,
 * together with onResume, drive jumpToMainPage through the shared jumpArmed flag, which onPause
 * clears. onResume and onActivityResult also forward to LaunchHelper, so it sees each lifecycle
 * return.
 */
package com.calvelin.gallery.android.ui.splash

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.ad.sdk.type.AdPlatform
import app.ad.AdListener
import app.ad.sdk.type.AdType
import app.album.util.BaseAdListener
import app.album.analytics.ActionType
import app.album.analytics.AdEventReporter
import app.event.AdEvent
import app.event.AnalyticsCategory
import app.album.analytics.UserEventReporter
import com.blankj.utilcode.util.ScreenUtils
import app.album.format.EventReportUtils
import app.sdk.ad.splash.SplashAd
import app.core.base.BaseAppContext
import app.dialog.agreement.AgreementDialog
import app.sdk.launch.LaunchHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.gyf.immersionbar.ImmersionBar
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.R.id
import com.calvelin.gallery.android.mvp.presenter.SplashPresenter
import com.calvelin.gallery.android.mvp.view.SplashView
import com.dorromex.baselib.base.mvp.BaseMvpActivity

@Route(path = "/gallery/splash")
class SplashActivity : BaseMvpActivity<SplashView, SplashPresenter>(), SplashView {

    @JvmField
    var jumpArmed: Boolean = false

    /**
     * This is null until loadSplashAd builds the ad, and again after onDestroy. Callbacks read it
     * only for the position id.
     */
    private var splashAd: SplashAd? = null

    /**
     * Returns the current ad, or null before loading or after destroy.
     */
    fun getSplashAd(): SplashAd? {
        return splashAd
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The empty body means the back key does nothing while this screen is shown.
     */
    override fun onBackPressed() {

    }

    override fun registerEvents() {
    }

    /**
     * Returns false. assignViews sets up the status bar itself with ImmersionBar.
     */
    override fun needImmersionBar(): Boolean {
        return false
    }

    override fun assignViews() {
        //状态栏的处理
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .transparentStatusBar()
            .fitsSystemWindows(false)
            .init()

        // The open event and user activation are reported before the agreement flow starts, so
        // they are sent whether or not the user later agrees.
        EventReportUtils.reportEvent(AdEvent.V_OPEN_SPLASH)

        UserEventReporter.reportUserActivate()
        // The activity passes itself as the view. The dialog comes from this class's
        // showAgreementDialog override.
        presenter.showAgreementDialog(this)
    }

    // Leaves only on the second call while resumed: the first call arms, onPause disarms.
    override fun jumpToMainPage() {
        if (jumpArmed) {
            // Navigation waits for LaunchHelper's callback rather than happening directly, so the
            // home page opens only after LaunchHelper finishes.
            LaunchHelper.start(this, object : LaunchHelper.ResultCallback {
                override fun onResult(resultCode: Int) {
                    // resultCode is ignored. Every result opens /gallery/homepage and then
                    // finishes the splash.
                    ARouter.getInstance()
                        .build("/gallery/homepage").navigation()
                    finish()
                }
            })
        } else {
            jumpArmed = true
        }
    }

    override fun loadSplashAd() {
        val screenWidth = ScreenUtils.getScreenWidth()
        // The ad gets 82% of the screen height, truncated. For example, a 2400-pixel-tall screen
        // gives 1968 and a 1080-pixel width stays 1080.
        val screenHeight = (ScreenUtils.getScreenHeight() * 0.82f).toInt()

        val builder = SplashAd.Builder(this)

        // The ad renders into splashContainer from activity_splash, the layout returned by
        // getLayoutResId.
        builder.setContainer(findViewById<FrameLayout>(id.splashContainer))
        builder.setSize(screenWidth, screenHeight)
        // The value 5 is passed as is; its unit is defined by SplashAd.
        builder.setTimeout(5)
        builder.setScene("SPLASH")
        builder.setCallback(object : SplashAd.Callback {
            override fun onRequest() {
                AdEventReporter.instance.reportSplashAd(
                    AdPlatform.NULL,
                    AdType.SPLASH,
                    ActionType.REQUEST,
                    splashAd?.getPositionId() ?: "",
                    "SPLASH",
                    ""
                )
            }

            override fun createAdListener(adType: AdType?): AdListener? {
                return object : BaseAdListener(AdType.SPLASH) {
                    override fun onAdStart(posId: String?) {
                        super.onAdStart(posId)
                        // A posId of "p1" gives "p1_SPLASH". A null posId gives "null_SPLASH"
                        // through Kotlin's null-to-"null" concatenation.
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
                            "SPLASH",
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
                            "SPLASH",
                            ""
                        )
                    }

                    override fun onAdLoadFinish(isSuccess: Boolean, posId: String?, requestOrSource: String?, errorReason: String?) {
                        super.onAdLoadFinish(isSuccess, posId, requestOrSource, errorReason)
                        val eventName = posId + "_" + AdType.SPLASH.name
                        // For example, "REQ" and "p1" produce "REQ_p1_FINISH_SUCCESS" or
                        // "REQ_p1_FINISH_ERROR". A null part appears as "null".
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
                            "SPLASH",
                            errReason
                        )
                    }

                    override fun onAdShow(channel: AdPlatform?) {
                        // When an ad shows, the root background changes to app_splash_bg2 before
                        // the base listener runs.
                        findViewById<ConstraintLayout>(id.splashRoot)
                            .setBackgroundResource(R.drawable.app_splash_bg2)
                        super.onAdShow(channel)
                        AdEventReporter.instance.reportSplashAd(
                            channel ?: AdPlatform.NULL,
                            AdType.SPLASH,
                            ActionType.SHOW,
                            splashAd?.getPositionId() ?: "",
                            "SPLASH",
                            ""
                        )
                    }

                    override fun onAdDismiss(channel: AdPlatform?, isGmRenderSuccess: Boolean) {
                        super.onAdDismiss(channel, isGmRenderSuccess)
                        // A dismissal is recorded with the SKIPCLICK action, the same action as a
                        // skip.
                        AdEventReporter.instance.reportSplashAd(
                            channel ?: AdPlatform.NULL,
                            AdType.SPLASH,
                            ActionType.SKIPCLICK,
                            splashAd?.getPositionId() ?: "",
                            "SPLASH",
                            ""
                        )
                    }
                }
            }

            override fun onSkip() {
                // The error-reason argument is omitted here. The skip then counts as one jump
                // request.
                AdEventReporter.instance.reportSplashAd(
                    AdPlatform.NULL,
                    AdType.SPLASH,
                    ActionType.SKIPCLICK,
                    splashAd?.getPositionId() ?: "",
                    "SPLASH"
                )
                jumpToMainPage()
            }

            override fun onFinish(isTimeout: Boolean) {
                // This runs whether isTimeout is true or false. It is the ad side's second entry
                // into jumpToMainPage.
                jumpToMainPage()
            }
        })

        splashAd = builder.build()
        splashAd?.show()
    }

    override fun showAgreementDialog() {
        val appName = AppUtils.getAppName()
        // The title joins a fixed prefix with the app name. The body text comes from the
        // agreeContent string resource.
        val dialog = AgreementDialog(this, "欢迎使用$appName", getString(R.string.agreeContent), "")
        dialog.setListener(object : AgreementDialog.AgreementListener {
            override fun onCancel() {
                // The refusal is stored and the splash closes; BaseAppContext is not initialised on
                // this path.
                SPUtils.getInstance().put("SP_AGREEMENT_KEY", false)
                finish()
            }

            override fun onConfirm() {
                // Consent is stored first, then BaseAppContext is initialised, and only then are
                // permissions requested.
                SPUtils.getInstance().put("SP_AGREEMENT_KEY", true)
                BaseAppContext.getInstance().init()
                presenter.reqPermissions(this@SplashActivity)
            }
        })
        dialog.show()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_splash
    }

    override fun onDestroy() {
        // Unlike the hot-start screen, this one releases the ad before super.onDestroy.
        splashAd?.destroy()
        splashAd = null

        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()

        // Clearing the flag on pause means a request made while hidden needs a further call after
        // returning.
        jumpArmed = false
    }

    override fun onResume() {
        super.onResume()

        // LaunchHelper.resume runs before the jump check, so LaunchHelper sees the resume before
        // any new start call is made.
        LaunchHelper.resume()
        jumpToMainPage()
    }

    /**
     * Every activity result is forwarded unchanged to LaunchHelper.handleActivityResult, after the
     * base class has handled it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LaunchHelper.handleActivityResult(
            requestCode,
            resultCode,
            data
        )
    }
}
