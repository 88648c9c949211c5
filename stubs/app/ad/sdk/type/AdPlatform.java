// Stand-in for the ad-shell SDK (app.ad.sdk.type.AdPlatform): the platform an ad came from; NULL when none.
package app.ad.sdk.type;

public enum AdPlatform {
    NULL,
    BAIDU
}
