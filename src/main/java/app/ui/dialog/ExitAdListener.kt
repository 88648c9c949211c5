/*
 * Forwards ad SDK callbacks to BaseAdListener and turns errors, shows, skips and clicks into
 * AdEventReporter events; a render is only passed to the base class.
 */
package app.ui.dialog

import app.ad.sdk.type.AdPlatform
import app.ad.sdk.type.AdType
import android.view.View
import app.album.util.BaseAdListener
import app.album.analytics.ActionType
import app.album.analytics.AdEventReporter

/**
 * Each callback runs the base handling first, then reports a NATIVE event with value 1. A null
 * adInfo is swapped for AdPlatform.NULL so the reporter never gets null.
 */
class ExitAdListener(adType: AdType) : BaseAdListener(adType) {
    /**
     * Nothing is reported for a render; the base class alone handles it.
     */
    override fun onAdRendered(adView: View?, adInfo: AdPlatform?, adId: String?) {
        super.onAdRendered(adView, adInfo, adId)
    }

    override fun onAdError(adInfo: AdPlatform?, adId: String?, errorCode: String?, errorMessage: String?, flag: Boolean) {
        super.onAdError(adInfo, adId, errorCode, errorMessage, flag)
        // The reported type is AdType.NATIVE whatever adType the constructor received. Only
        // errorMessage is reported, while errorCode and flag go no further than the base class.
        AdEventReporter.instance
            .reportAd(adInfo ?: AdPlatform.NULL, AdType.NATIVE, ActionType.ERROR, 1, errorMessage)
    }

    override fun onAdShow(adInfo: AdPlatform?) {
        super.onAdShow(adInfo)
        AdEventReporter.instance
            .reportAd(adInfo ?: AdPlatform.NULL, AdType.NATIVE, ActionType.SHOW, 1)
    }

    override fun onAdSkip(adInfo: AdPlatform?, skipped: Boolean) {
        super.onAdSkip(adInfo, skipped)
        // SKIPCLICK is reported whatever the skipped flag says.
        AdEventReporter.instance
            .reportAd(adInfo ?: AdPlatform.NULL, AdType.NATIVE, ActionType.SKIPCLICK, 1)
    }

    override fun onAdClick(adInfo: AdPlatform?) {
        super.onAdClick(adInfo)
        AdEventReporter.instance.reportAd(adInfo ?: AdPlatform.NULL, AdType.NATIVE, ActionType.CLICK, 1)
    }
}
