/*
 * Drives a reward-video chapter ad line: on a click it finds the host activity and runs the base
 * class's before-show hook. It then asks the client's ExcitingAdManager service to play a reward
 * video, and afterwards runs the after-show hook. The anonymous listener writes reward results
 * into rewardVerify, errorCode and errorMsg, which come from the base class. On close it passes
 * those values to onExcitingAdClose and picks a toast based on whether ad-free reading is active.
 * Reporting and the enabled check are passed straight to the same manager service.
 */
package com.bytedance.novel.pangolin.commercialize.oppo.page

import com.bykv.vk.openvk.TTRdVideoObject
import com.bytedance.novel.ad.NovelExcitingAd
import com.bytedance.novel.ad.NovelPageAd
import com.bytedance.novel.data.item.NovelChapterDetailInfo
import com.bytedance.novel.proguard.BaseChapterAdLine
import com.bytedance.novel.proguard.ExcitingAdManager
import com.bytedance.novel.proguard.NovelLogger
import com.bytedance.novel.proguard.ReaderHostHelper
import com.bytedance.novel.proguard.ToastUtils
import com.dragon.reader.lib.ReaderClient

open class RewardChapterAdLine(
    client: ReaderClient,
    pageAd: NovelPageAd,
    ad: NovelExcitingAd?,
    chapterDetailInfo: NovelChapterDetailInfo,
    bookId: Int
) :
    BaseChapterAdLine(client, pageAd, ad, chapterDetailInfo, bookId) {
    override fun onExcitingVideoClick() {
        val act = ReaderHostHelper.getReaderHost(client)?.activity
        // With no activity, nothing is shown, and neither beforeShowExcitingAd nor
        // afterShowExcitingAd runs.
        if (act == null) {
            NovelLogger.error(TAG, "click exciting video error:activity is null")
            return
        }
        beforeShowExcitingAd()
        client.getService(ExcitingAdManager::class.java)
            .showRewardVideo(act, object : TTRdVideoObject.RdVrInteractionListener {
                // The parameters errorCode and errorMsg shadow the outer properties, so the
                // qualified this is what stores them on the ad line rather than reassigning the
                // parameters.
                override fun onRdVerify(rewardStatus: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String) {
                    NovelLogger.info(TAG, "onRewardVerify5 $rewardStatus,error=$errorCode,msg=$errorMsg")
                    rewardVerify = rewardStatus
                    this@RewardChapterAdLine.errorCode = errorCode
                    this@RewardChapterAdLine.errorMsg = errorMsg
                }


                override fun onVideoComplete() {
                    NovelLogger.info(TAG, "onVideoComplete")
                }

                override fun onClose() {
                    NovelLogger.info(TAG, "onAdClose")
                    // Passes whatever the most recent onRdVerify call stored; if neither verify
                    // callback fired, the values are those already held by the fields.
                    onExcitingAdClose(rewardVerify, errorCode, errorMsg)
                    // This check runs after onExcitingAdClose, so it sees any ad-free state that
                    // call changed.
                    if (client.getService(ExcitingAdManager::class.java).isAdFreeActive()) {
                        ToastUtils.showToast(client.context, "已开启${excitingAd?.getFreeDuration()}分钟无广告畅读")
                    } else {
                        ToastUtils.showToast(client.context, "未看完视频，免广告失败")
                    }
                }

                override fun onShow() {
                    NovelLogger.info(TAG, "onAdShow")
                    onExcitingAdShow()
                }

                // This shorter callback updates only rewardVerify, so errorCode and errorMsg keep
                // their earlier values.
                override fun onRdVerify(rewardStatus: Boolean, rewardAmount: Int, rewardName: String?) {
                    NovelLogger.info(TAG, "onRewardVerify3 $rewardStatus")
                    rewardVerify = rewardStatus
                }

                override fun onVideoError() {
                    NovelLogger.info(TAG, "onVideoError")
                    // Video playback errors always reach the base class with the fixed code -2.
                    onExcitingAdError(-2, "video error")
                }

                override fun onVideoBarClick() {
                    NovelLogger.info(TAG, "onAdVideoBarClick")
                }

                override fun onSkippedVideo() {
                    NovelLogger.info(TAG, "onSkippedVideo")
                }
            })
        afterShowExcitingAd()
    }

    override fun reportAd(bookId: Int) {
        client.getService(ExcitingAdManager::class.java).report(bookId)
    }

    override fun reportChapterAd(
        chapterId: String,
        bookType: Int
    ) {
        client.getService(ExcitingAdManager::class.java).report(chapterId, bookType)
    }

    override fun isAdEnabled(): Boolean {
        // The ad is enabled per chapter item id combined with adIndex.
        return client.getService(ExcitingAdManager::class.java).isAdEnabled(chapterDetailInfo.getItemId(), adIndex)
    }

    companion object {
        private const val TAG = "NovelSdk.ad.BaseChapterAdLine"
    }
}
