// Stand-in for the ad-shell SDK (ad.shell.sdk.callback.AdCallback): told when a content ad is clicked.
package ad.shell.sdk.callback;

import app.ad.sdk.type.AdPlatform;

public interface AdCallback {
    void onAdClicked(int index, AdPlatform platform);
}
