/*
 * Gives AdListener implementations empty default callbacks and reports two ad lifecycle events to
 * analytics through AdEventReporter, under the ID_AD_SDK category. The two events are start and
 * load finish. Each event detail joins the platform name with the name of the AdType passed to the
 * constructor, so every subclass reports under its own ad type. Subclasses override only the
 * callbacks they need.
 */
package app.album.util

import android.view.View
import app.ad.sdk.type.AdType
import app.ad.sdk.type.AdPlatform
import app.ad.AdListener
import app.album.analytics.AdEventReporter
import app.event.AnalyticsCategory

/**
 * Base ad listener with common ad event tracking.
 * Subclasses can override specific callbacks they need.
 */
abstract class BaseAdListener(val adDetailType: AdType) : AdListener {
    
    override fun onAdStart(platformName: String?) {
        // A null platformName is joined as the text "null", so the detail becomes "null_" followed
        // by the type name.
        val detailName = platformName + "_" + adDetailType.name
        AdEventReporter.sendUmEvent(
            AnalyticsCategory.ID_AD_SDK.name,
            detailName,
            "START"
        )
    }
    
    override fun onAdError(adInfo: AdPlatform?, posId: String?, platformName: String?, msg: String?, isSelfAd: Boolean) {}
    
    override fun onAdClose(adInfo: AdPlatform) {}
    
    override fun onAdLoaded(adInfo: AdPlatform, isSelfAd: Boolean) {}
    
    override fun onAdShow(adInfo: AdPlatform, version: String) {}
    
    override fun onAdSkip(adInfo: AdPlatform?) {}
    
    override fun onRewardVerify(isSuccess: Boolean) {}
    
    override fun onAdComplete(adInfo: AdPlatform) {}
    
    override fun onAdLoadFinish(adSuccess: Boolean, name: String?, detailType: String?, adRequestType: String?) {
        val detailName = "${name}_${adDetailType.name}"
        // For example, detailType "A", name "B" and a successful load give the action
        // "A_B_FINISH_SUCCESS". A failed load ends in "_ERROR". Null values appear as the text
        // "null".
        val action = detailType + '_' + name + "_FINISH_" + if (adSuccess) "SUCCESS" else "ERROR"
        AdEventReporter.sendUmEvent(AnalyticsCategory.ID_AD_SDK.name, detailName, action)
    }

    override fun onAdClick(v: View, adInfo: AdPlatform, version: String) {}
}
