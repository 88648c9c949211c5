// Stand-in for the ad-shell SDK (app.ad.sdk.type.AdType): the kinds of ad a position can hold.
package app.ad.sdk.type;

public enum AdType {
    SPLASH,
    INTERSTITIAL,
    REWARDVIDEOAD,
    NATIVE,
    custom
}
