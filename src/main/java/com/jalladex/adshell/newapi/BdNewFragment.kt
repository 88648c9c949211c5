/*
 * Hosts a Baidu content-feed view (CpuAdView) in a fragment and tracks when it may fetch more
 * content. onViewCreated reads the channel id from the arguments, builds the view with the user id
 * and app id from the ad SDK config, and adds it to the container. The refresh flag, the retry
 * button or refreshAd then calls requestData. The SDK listener and these callers share
 * needsRequest: it is cleared before a request and set back to true after an error or an
 * impression, so the next refresh can fetch again. Lifecycle callbacks are passed on to the ad
 * view.
 */
package com.jalladex.adshell.newapi

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.baidu.mobads.sdk.api.CPUWebAdRequestParam
import com.baidu.mobads.sdk.api.CpuAdView
import com.baidu.mobads.sdk.api.CpuLpFontSize
import com.jalladex.adshell.IceAdConfig
import com.dorromex.ad.R
import ad.shell.sdk.IceAdSdk
import app.ad.sdk.type.AdPlatform
import ad.shell.sdk.callback.AdCallback

class BdNewFragment : Fragment() {
    private var adContainer: RelativeLayout? = null
    /**
     * Handler() with no Looper binds to the thread that first reads this lazy property.
     */
    private val mainHandler by lazy { Handler() }

    /**
     * 是否需要请求数据，防止重复请求数据。
     */
    private var needsRequest: Boolean = true
    /**
     * Created in onViewCreated and cleared in onDestroyView. It stays null when the channel id is
     * missing or not numeric, and every use goes through a safe call.
     */
    private var adView: CpuAdView? = null
    private var isDarkMode: Boolean = false //夜间模式
    private val fontSize = CpuLpFontSize.REGULAR //H5页面文字大小
    private var callback: AdCallback? = null

    /**
     * Returns this so newInstance can chain it. The callback lives in this field, not in the
     * arguments Bundle.
     */
    fun withCallback(newCallback: AdCallback?): BdNewFragment {
        callback = newCallback
        return this
    }

    private var contentLayout: LinearLayout? = null
    private var errorLayout: LinearLayout? = null
    private var retryButton: TextView? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.c, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ad view goes with the fragment's view; onViewCreated makes a new one, for which
        // refreshAd may request again.
        adView?.onDestroy()
        adView = null
        needsRequest = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any refreshAd runnable still queued, so none runs after destruction.
        mainHandler.removeCallbacksAndMessages(null)
        adView?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        adView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.onResume()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentLayout = view.findViewById(R.id.g)
        adContainer = view.findViewById(R.id.f)
        errorLayout = view.findViewById(R.id.e)
        retryButton = view.findViewById(R.id.G)
        // Retry requests without checking needsRequest and shows contentLayout again.
        retryButton?.setOnClickListener {
            needsRequest = false
            contentLayout?.visibility = View.VISIBLE
            adView?.requestData()
        }
        // An exception while reading the arguments, or a missing, empty or non-numeric id, returns
        // early and creates no ad view. For example "1022" becomes 1022, while "abc" stops here.
        val channelIdStr = try {
            arguments?.getString(ARG_CHANNEL_ID, null)
        } catch (e: Exception) {
            return
        }
        if (null == channelIdStr || channelIdStr.isEmpty()) {
            return
        }
        val channelId = channelIdStr.toIntOrNull() ?: return
        val customUserId = IceAdSdk.getInstance().currentConfig.uid
        val adAppId = IceAdSdk.getInstance().currentConfig.baiDuAppId
        val params: CPUWebAdRequestParam = CPUWebAdRequestParam.Builder()
            .setLpFontSize(fontSize)
            .setLpDarkMode(isDarkMode)
            .setCustomUserId(customUserId)
            .addExtra("locknews", "0")
            .build()
        adView = CpuAdView(
            context,
            adAppId,
            channelId,
            params,
            object : CpuAdView.CpuAdViewInternalStatusListener {
                override fun loadDataError(errorInfo: String) {
                    // Sets the flag again so refreshAd or the retry button can try again, and
                    // swaps contentLayout for errorLayout.
                    needsRequest = true
                    contentLayout?.visibility = View.GONE
                    errorLayout?.visibility = View.VISIBLE
                    Log.d(javaClass.name, "loadDataError: $errorInfo")
                }

                // Only logs. Each key is appended only when its value has the expected type, so
                // type "news" with vduration 30 gives "type = news,vduration =  30". When type is
                // absent, the text starts with a comma.
                override fun onLpContentStatus(status: Map<String, Any>) {
                    val type = status["type"]
                    val contentId = status["contentId"]
                    val adviewAct = status["act"]
                    val vduration = status["vduration"]
                    val vprogress = status["vprogress"]
                    val webContentH = status["webContentH"]
                    val webScroolY = status["webScroolY"]
                    val data = StringBuilder()
                    if (type is String) {
                        data.append("type = ").append(type)
                    }
                    if (contentId is String) {
                        data.append(",contentId = ").append(contentId)
                    }
                    if (adviewAct is String) {
                        data.append(",act =  ").append(adviewAct)
                    }
                    if (vduration is Int) {
                        data.append(",vduration =  ").append(vduration)
                    }
                    if (vprogress is Int) {
                        data.append(",vprogress = ").append(vprogress)
                    }
                    if (webContentH is Int) {
                        data.append(", webContentH = ").append(webContentH)
                    }
                    if (webScroolY is Int) {
                        data.append(",webScroolY = ").append(webScroolY)
                    }
                    Log.d(javaClass.name, "onLpCustomEventCallBack: $data")
                }

                override fun onContentClick() {
                    Log.d(javaClass.name, "onContentClick: ")
                }

                override fun onContentImpression(impressionContentNums: String) {
                    // Content was shown, so both layouts are hidden and the next refreshAd may
                    // request again.
                    needsRequest = true
                    errorLayout?.visibility = View.GONE
                    contentLayout?.visibility = View.GONE
                    Log.d(
                        javaClass.name,
                        "onContentImpression: impressionContentNums = $impressionContentNums"
                    )
                }

                override fun onAdClick() {
                    // Passes the click on with -1 as the first argument and BAIDU as the platform.
                    callback?.onAdClicked(-1, AdPlatform.BAIDU)
                    Log.d(javaClass.name, "onAdClick: ")
                }

                override fun onAdImpression(impressionAdNums: String) {
                    Log.d(javaClass.name, "onAdImpression: impressionAdNums $impressionAdNums")
                }

                override fun onExitLp() {
                    Log.d(javaClass.name, "onExitLp: 退出sdk详情页")
                }

            })
        // With the refresh flag set, the first request is made here, before the view is added.
        // Clearing needsRequest keeps an early refreshAd from requesting a second time.
        if (arguments?.getBoolean(ARG_IS_REFRESH, false) == true) {
            needsRequest = false
            adView?.requestData()
        }
        // Index 0 puts the ad view first among the container's children.
        adContainer?.addView(adView, 0)
    }

    /**
     * Posts to mainHandler, so the check and the view changes run on that handler's thread. It
     * requests only while needsRequest is true and clears it first, so repeated calls before a
     * listener callback send a single request.
     */
    fun refreshAd() {
        mainHandler.post(object : Runnable {
            override fun run() {
                if (needsRequest) {
                    needsRequest = false
                    contentLayout?.visibility = View.VISIBLE
                    adView?.requestData()
                }
            }
        })
    }

    companion object {
        private const val ARG_CHANNEL_ID = "arg_channel_id"
        private const val ARG_PLACE_ID = "arg_place_id"
        private const val ARG_IS_REFRESH = "ARG_IS_REFRESH"


        fun newInstance(
            placeId: String?,
            channelId: String?,
            callback: AdCallback?,
            isRefresh: Boolean
        ) = BdNewFragment().withCallback(callback).apply {
            arguments = Bundle().apply {
                // The channel id stays a string here and is parsed to Int in onViewCreated.
                putString(ARG_CHANNEL_ID, channelId)
                putString(ARG_PLACE_ID, placeId)
                putBoolean(ARG_IS_REFRESH, isRefresh)
            }
        }
    }
}
