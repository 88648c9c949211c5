/*
 * Shows one ad slot as a page among the background-swap pages and reports its show, click and
 * error events under a bucket derived from the page position. The view lifecycle drives the work:
 * onViewCreated starts loading into the adContainer, onResume forwards resume to the ad, and
 * onDestroyView tears the loader down. On an ad error the fragment tells its listener its own
 * position once, so the owner can act on that page.
 */
package com.calvelin.gallery.android.ui.swapbg

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.adsdk.core.model.AdRequest
import com.jalladex.adshell.api.AdLifecycle
import app.ad.AdListener
import app.ad.sdk.type.AdPlatform
import com.jalladex.adshell.http.AdCustomBean
import com.muniu.fnalbum.R
import com.calvelin.gallery.android.R.id
import com.calvelin.gallery.android.data.entity.BgTempData
import app.album.callback.OnIndexChangedListener
import app.album.analytics.ActionType
import app.album.analytics.AdEventReporter
import app.base.ad.loader.AdLoader
import com.dorromex.baselib.base.BaseFragment
import com.dorromex.baselib.utils.RxBus
import app.log.Logger

/**
 * The listener and position come in through the constructor rather than the arguments bundle; only
 * the data item is stored in arguments.
 */
class SwapAdFragment(private var listener: OnIndexChangedListener?, val position: Int) :
    BaseFragment() {

    companion object {
        /**
         * This is shared by all instances, and newInstance overwrites it each time. It therefore
         * holds the position of the most recently created fragment, not of the visible page.
         */
        var pageIndex = 0

        fun newInstance(
            item: BgTempData,
            listener: OnIndexChangedListener?,
            position: Int
        ): Fragment {
            val args = Bundle().apply {
                // This sets the companion field, not a bundle entry, even though it sits inside
                // the Bundle apply block.
                pageIndex = position
                putSerializable("data", item)
            }
            return SwapAdFragment(listener, position).apply {
                arguments = args
            }
        }
    }

    /**
     * These three references are cleared in onDestroyView, so a recreated view starts from a fresh
     * loader.
     */
    private var adView: AdLifecycle? = null

    private var adLoader: AdLoader? = null
    private var pendingAd: AdCustomBean? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_swap_ad
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // this.view is the root just passed in; if the layout has no adContainer, no ad is
        // requested.
        val container: FrameLayout? = this.view?.findViewById(id.adContainer)
        container?.let { loadAd(it) }
    }

    override fun onResume() {
        super.onResume()
        // 发送模型
        pendingAd?.let { RxBus.getInstance().post(it) }
        Logger.debug("当前index:" + pageIndex + "  index:" + position)
        adView?.onResume()
    }

    override fun onDestroyView() {
        // The loader is destroyed before the references are dropped, so the ad it created is
        // released with the view.
        adLoader?.destroy()
        adLoader = null
        adView = null
        pendingAd = null
        super.onDestroyView()
    }

    private fun loadAd(container: FrameLayout) {
        // This reuses an existing loader and creates one only when none is held, which after
        // onDestroyView is always the case.
        adLoader = adLoader
            ?: AdLoader()
        try {
            // The cast throws when the context is not a FragmentActivity; the catch below swallows
            // that, and the slot stays empty.
            val activity: FragmentActivity = context as FragmentActivity
            val settingsBuilder: AdRequest.Builder = AdRequest.Builder()
            settingsBuilder.setContainer(container)
            // The position string is passed to the ad request exactly as written.
            settingsBuilder.setAdPosition("10024customM8")
            settingsBuilder.setListener(object : AdListener {
                override fun onAdRequest(advertising: String?) {
                }

                override fun onAdInfo(
                    isLock: Boolean,
                    title: String?,
                    content: String?,
                    time: String?
                ) {
                }

                override fun onAdMessage(adShellAd: AdPlatform?, failed: String?) {
                }

                override fun onRewardVerify(isVerify: Boolean) {
                }

                override fun onAdViewReady(videoContent: View?, shellAd: AdPlatform?, videoImg: String?) {
                }

                override fun onAdShow(adShellAd: AdPlatform?) {
                    adShellAd?.let {
                        // The reported bucket uses integer division on this page's position. For
                        // example, position 3 gives 0, position 4 gives 1 and position 9 gives 2.
                        AdEventReporter.instance.reportCustomBackgroundDetails(
                            it,
                            ActionType.SHOW,
                            (position + 1) / 5
                        )
                    }
                    Logger.debug("广告显示")
                }

                override fun onAdClick(adShellAd: AdPlatform?) {
                    adShellAd?.let {
                        // The bucket is the same one that onAdShow reports.
                        AdEventReporter.instance.reportCustomBackgroundDetails(
                            it,
                            ActionType.CLICK,
                            (position + 1) / 5
                        )
                    }
                }

                override fun onAdSkip(adShellAd: AdPlatform?) {
                    Logger.debug("广告跳过")
                }

                override fun onAdDismiss(adShellAd: AdPlatform?, isDismiss: Boolean) {
                    Logger.debug("广告消失")
                }

                override fun onAdError(
                    adShellAd: AdPlatform?,
                    adType: String?,
                    title: String?,
                    subTitle: String?,
                    isProvider: Boolean
                ) {
                    adShellAd?.let {
                        // The error report carries the same bucket plus subTitle as the failure
                        // detail.
                        AdEventReporter.instance.reportCustomBackgroundDetails(
                            it,
                            ActionType.ERROR,
                            (position + 1) / 5,
                            subTitle
                        )
                    }
                    // The listener hears about this position at most once, because it is nulled
                    // right after.
                    listener?.onIndexChanged(position)
                    listener = null
                    Logger.error("广告错误，需要移除：$position")
                    Logger.debug("广告错误$subTitle")
                }
            })
            val settings: AdRequest = settingsBuilder.build()
            adLoader?.load(activity, settings)
        } catch (e: Exception) {
            // Any failure while building or loading the request is only printed, and the fragment
            // keeps an empty container.
            e.printStackTrace()
        }
    }
}
