/*
 * Builds analytics event strings for each ad placement and sends them through the inherited
 * sendAdDataUser. That call reports one key/value pair under an event id (ID_AD_NEW unless given)
 * to both the server upload and MobclickAgent. Each report method builds a key, usually the
 * platform with a placement prefix. The value joins the ad type, a placement tag, an index or id
 * and the ActionType name. sendUmEvent is the exception: it logs and calls MobclickAgent directly,
 * with no server upload.
 */
package app.album.analytics

import app.ad.sdk.type.AdPlatform
import app.ad.sdk.type.AdType
import app.ai.style.PhotoStyle
import app.core.base.BaseAppContext
import app.log.Logger
import com.blankj.utilcode.util.GsonUtils
import app.event.AnalyticsCategory
import com.umeng.analytics.MobclickAgent

/**
 * 广告事件上报
 */
object AdEventReporter : EventSender() {
    /**
     * Exposes the singleton as a static field so Java callers can write AdEventReporter.instance.
     */
    @JvmField
    val instance = this

    /**
     * 上报插页广告
     * @param platform AdPlatform 广告平台
     * @param type ActionType EVENT类型
     * @param id 广告位id的后缀id
     */
    fun reportInterstitialAd(platform: AdPlatform, type: ActionType, id: String?) {
        val adId = "" + platform
        // ActionType defines no custom toString, so its name is appended; id "3" with CLICK ends
        // the value in 3_CLICK, and a null id is concatenated as the text null.
        val event = AdType.INTERSTITIAL.toString() + id + "_" + type
        sendAdDataUser(key = adId, value = event)
    }

    /**
     * 上报激励视频广告
     * @param platform AdPlatform 广告平台
     * @param type ActionType EVENT类型
     * @param id 广告位id的后缀id
     */
    fun reportRewardVideoAd(platform: AdPlatform, type: ActionType, id: String?) {
        val adId = "" + platform
        // Same layout as reportInterstitialAd, but with the reward-video ad type as the prefix.
        val event = AdType.REWARDVIDEOAD.toString() + id + "_" + type
        sendAdDataUser(key = adId, value = event)
    }

    /**
     * 上报任意事件
     */
    fun sendUmEvent(
        id: String = AnalyticsCategory.ID_AD_SDK.name,
        key: String,
        value: String,
        error: String? = null
    ) {
        val params: MutableMap<String, String> = HashMap()
        params[key] = value
        // A null or empty error adds no entry; a non-empty one shares the map with key, so a key
        // named error would be overwritten.
        if (!error.isNullOrEmpty()) params["error"] = error
        Logger.log("", id + "" + GsonUtils.toJson(params))
        MobclickAgent.onEvent(
            BaseAppContext.getContext(),
            id,
            params
        )
    }

    /**
     * 上报详情页激励视频广告
     * @param key AdPlatform 广告平台
     * @param type ActionType EVENT类型
     * @param index 广告位id的后缀id
     * @param error 报错
     */
    fun reportAdAction(
        key: AdPlatform,
        type: ActionType,
        index: Int,
        error: String? = null
    ) {
        val adType = AdType.REWARDVIDEOAD
        // No separator sits between index and type here, so index 2 with SHOW ends the value in
        // BACKGROUND_DETAILS_2SHOW.
        val event = adType.toString() + "_" + "BACKGROUND_DETAILS_" + index + "" + type
        sendAdDataUser(key = "BACKGROUND_DETAILS_" + key, value = event, error = error)
    }

    /**
     * 上报详情页自定义广告
     * @param key AdPlatform 广告平台
     * @param type ActionType EVENT类型
     * @param index 广告位id的后缀id
     * @param error 报错
     */
    fun reportCustomBackgroundDetails(
        key: AdPlatform,
        type: ActionType,
        index: Int,
        error: String? = null
    ) {
        val adType = AdType.custom
        // Here an underscore separates index and type: index 2 with CLICK ends in
        // BACKGROUND_DETAILS_2_CLICK.
        val event = adType.toString() + "_" + "BACKGROUND_DETAILS_" + index + "_" + type
        sendAdDataUser(key = "BACKGROUND_DETAILS_AD_" + key, value = event, error = error)
    }

    /**
     * 上报详情页定时广告
     * @param key AdPlatform 广告平台
     * @param type ActionType EVENT类型
     * @param index 广告位id的后缀id
     * @param error 报错
     */
    fun reportLoadingAd(
        key: AdPlatform,
        type: ActionType,
        index: Int,
        error: String? = null
    ) {
        val adType = AdType.custom
        // Shares its key with reportCustomBackgroundDetails; only the TIME_ tag in the value tells
        // the two apart.
        val event = adType.toString() + "_" + "BACKGROUND_DETAILS_TIME_" + index + "_" + type
        sendAdDataUser(key = "BACKGROUND_DETAILS_AD_" + key, value = event, error = error)
    }

    /**
     * 上报详情页
     * @param type ActionType EVENT类型
     * @param index 广告位id的后缀id
     * @param error 报错
     */
    fun reportAdRequest(
        type: ActionType,
        index: Int,
        error: String? = null
    ) {
        // No platform or ad type is included: index 0 with REQUEST gives the value
        // BACKGROUND_DETAILS_0REQUEST under the key BACKGROUND_DETAILS.
        sendAdDataUser(
            key = "BACKGROUND_DETAILS",
            value = "BACKGROUND_DETAILS_" + index + "" + type,
            error = error
        )
    }


    /**
     * 上报美化广告
     * @param platform AdPlatform 广告平台
     * @param type ActionType EVENT类型
     * @param error 报错
     * @param mAdDetailType 广告
     * @param fromType 哪里进入美化
     */
    fun reportBeautifyAd(
        platform: AdPlatform,
        fromType: String,
        mAdDetailType: AdType,
        type: ActionType,
        error: String? = null
    ) {
        val key = "K_MINE_TAB_" + platform
        // fromType is inserted as given and is directly followed by the action name, so fromType
        // HOME with CLICK ends in _BEAUTIFY_HOMECLICK.
        val event = "" + mAdDetailType + "_BEAUTIFY_" + fromType + "" + type
        sendAdDataUser(key = key, value = event, error = error)
    }

    /**
     * 上报宝箱广告
     */
    fun reportTreasureChestAd(
        platform: AdPlatform,
        adType: AdType,
        type: ActionType
    ) {
        val key = "TREASURE_CHEST_AD_" + platform
        val event = "" + adType + "_" + "TREASURE_CHEST_BOTTOM_" + type
        sendAdDataUser(key = key, value = event)
    }

    /**
     * 上报闪屏广告
     *
     */
    fun reportSplashAd(
        key: AdPlatform,
        adDetailType: AdType,
        type: ActionType,
        adTypes: String,
        page: String,
        error: String? = null
    ) {
        var value =
            adDetailType.toString() + "_" + page + "_" + adTypes + "" + type
        sendAdDataUser(key = "SPLASH-AD_$key", value = value, error = error)
    }

    /**
     * 上报主页面广告
     * @param kind 0:POP 1:EXIT
     */
    fun reportAd(
        platform: AdPlatform, adType: AdType, type: ActionType,
        kind: Int,
        error: String? = null
    ) {
        // Any kind other than 0 or 1 leaves midId empty, so kind 5 with SHOW ends the value in
        // _MAIN_SHOW.
        var midId = ""
        when (kind) {
            0 -> midId = "POP"
            1 -> midId = "EXIT"
        }
        val event = "" + adType + "_MAIN_" + midId + "" + type
        sendAdDataUser(key = "MAIN_" + platform, value = event, error = error)
    }

    /**
     * tab广告
     */
    fun reportTabAd(
        adType: AdPlatform, type: ActionType, url: String,
        error: String?
    ) {
        var url = url
        // Underscores in url become hyphens, so url a_b puts _TAB_AD_a-b_ into the value; an empty
        // url stays empty.
        if (url.isEmpty()) {
            url = ""
        } else if (url.contains("_")) {
            url = url.replace("_", "-")
        }
        val event = "" + adType
        val value: String =
            AdType.INTERSTITIAL.toString() + "_TAB_AD_" + url + "_" + type
        sendAdDataUser(id = AnalyticsCategory.ID_AD_NEW.name, key = event, value = value, error = error)
    }

    /**
     * 换背景广告
     */
    fun reportChangeBackgroundAd(
        key: AdPlatform, type: ActionType,
        buttonId: Int,
        error: String? = null
    ) {
        val adKey = "CHANGE_BACKGROUND_AD_$key"
        // buttonId sits between the CHANGE_BACKGROUND_ tag and the action name, and the prefix is
        // always the native ad type.
        val event = AdType.NATIVE.toString() + "_CHANGE_BACKGROUND_" + buttonId + "_" + type
        sendAdDataUser(key = adKey, value = event, error = error)
    }

    /**
     * AI功能抠图广告
     */
    fun reportPhotoTransformMattingAd(
        platform: AdPlatform,
        adType: AdType,
        type: ActionType,
        enum: PhotoStyle
    ) {
        // The style's string form sits between _TRANSFORM_ and _MATTING_; no error text is ever
        // passed on.
        sendAdDataUser(
            key = "PHOTO_TRANSFORM_AD_" + platform,
            value = "" + adType + "_TRANSFORM_" + enum + "_MATTING_" + type
        )
    }

    /**
     * AI功能效果图视频广告
     */
    fun reportPhotoTransformAd(
        platform: AdPlatform = AdPlatform.NULL,
        adType: AdType = AdType.REWARDVIDEOAD,
        actionType: ActionType,
        photoStyle: PhotoStyle
    ) {
        // With the defaults, callers pass only the action and style, and the key then ends in the
        // string form of AdPlatform.NULL.
        sendAdDataUser(
            key = "PHOTO_TRANSFORM_VIDEO_AD_" + platform,
            value = "" + adType + "_TRANSFORM_" + photoStyle + "_RESULT_" + actionType
        )
    }


}
