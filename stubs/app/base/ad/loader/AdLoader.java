// Stand-in for the ad-shell SDK (app.base.ad.loader.AdLoader): loads an ad for a request; with no ad network here a
// splash, interstitial or rewarded ad reports that it was shown and closed at once without reward (drawing nothing),
// and any other kind reports no fill.
package app.base.ad.loader;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import app.ad.AdListener;
import app.ad.sdk.type.AdPlatform;
import app.ad.sdk.type.AdType;
import app.adsdk.core.model.AdRequest;

public class AdLoader {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public void load(Activity activity, AdRequest request) {
        load(activity, request, request.getListener());
    }

    /** The container, when given, is where a filled ad would go; the request's own container otherwise. */
    public void load(Activity activity, ViewGroup container, AdRequest request) {
        load(activity, request, request.getListener());
    }

    public void load(Activity activity, AdRequest request, AdListener listener) {
        if (listener == null) return;
        // Callbacks arrive on the main thread after the call returns, as from a network.
        handler.post(() -> {
            if (destroyed) return;
            String posId = request.getAdPlaceId();
            AdType type = request.getAdType();
            boolean closing = type == AdType.SPLASH || type == AdType.INTERSTITIAL || type == AdType.REWARDVIDEOAD;
            listener.onAdStart(posId);
            listener.onAdLoadFinish(closing, posId, "", closing ? "" : "no ad");
            if (closing) {
                // As an ad that was shown and closed unwatched: shown, then closed without reward.
                listener.onAdShow(AdPlatform.NULL);
                listener.onAdClose(AdPlatform.NULL, false);
            } else {
                listener.onAdError(AdPlatform.NULL, posId, "", "no fill", false);
            }
        });
    }

    public void loadAd(Activity activity, AdRequest request) {
        load(activity, request);
    }

    public void loadAd(Activity activity, AdRequest request, AdListener listener) {
        load(activity, request, listener);
    }

    public void show(Activity activity, AdRequest request) {
        load(activity, request);
    }

    /** Callbacks not yet delivered are dropped. */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
