// Stand-in for the ad-shell SDK (app.ad.AdListener): every ad callback, each empty unless overridden.
package app.ad;

import android.view.View;

import app.ad.sdk.type.AdPlatform;

public interface AdListener {
    default void onAdRequest(String posId) {}

    default void onAdStart(String posId) {}

    default void onAdLoadFinish(boolean success, String posId, String source, String error) {}

    default void onAdLoaded(AdPlatform platform) {}

    default void onAdLoaded(AdPlatform platform, boolean selfAd) {}

    default void onAdInfo(boolean locked, String title, String content, String time) {}

    default void onAdMessage(AdPlatform platform, String message) {}

    default void onAdRendered(View adView, AdPlatform platform, String posId) {}

    default void onAdViewReady(View adView, AdPlatform platform, String image) {}

    default void onAdShow(AdPlatform platform) {}

    default void onAdShow(AdPlatform platform, String version) {}

    default void onAdShown(AdPlatform platform) {}

    default void onAdClick(AdPlatform platform) {}

    default void onAdClick(View view, AdPlatform platform, String version) {}

    default void onAdClicked(AdPlatform platform) {}

    default void onAdSkip(AdPlatform platform) {}

    default void onAdSkip(AdPlatform platform, boolean skipped) {}

    default void onSkipClick(AdPlatform platform) {}

    default void onReward(AdPlatform platform, String transId, String rewardName, String rewardAmount, boolean verified) {}

    default void onRewardVerify(boolean verified) {}

    default void onAdComplete(AdPlatform platform) {}

    default void onAdClose(AdPlatform platform) {}

    default void onAdClose(AdPlatform platform, boolean rewarded) {}

    default void onAdDismiss(AdPlatform platform, boolean rewarded) {}

    default void onAdError(AdPlatform platform, String posId, String code, String message, boolean retry) {}
}
