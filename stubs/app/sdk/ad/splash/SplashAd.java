// Stand-in for the ad-shell SDK (app.sdk.ad.splash.SplashAd): the splash ad; with no ad network here it asks, reports
// an ad shown (drawing nothing) and closed at once without reward, so the screen goes on through its callback's onFinish.
package app.sdk.ad.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import app.ad.AdListener;
import app.ad.sdk.type.AdPlatform;
import app.ad.sdk.type.AdType;

public class SplashAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Callback callback;
    private final String scene;
    private boolean destroyed;

    private SplashAd(Builder builder) {
        callback = builder.callback;
        scene = builder.scene;
    }

    /** No splash place is configured while the ad server is absent, so the id is empty. */
    public String getPositionId() {
        return "";
    }

    public void show() {
        if (callback == null) return;
        handler.post(() -> {
            if (destroyed) return;
            callback.onRequest();
            AdListener listener = callback.createAdListener(AdType.SPLASH);
            if (listener != null) {
                listener.onAdStart(getPositionId());
                listener.onAdLoadFinish(true, getPositionId(), scene, "");
                listener.onAdShow(AdPlatform.NULL);
                listener.onAdDismiss(AdPlatform.NULL, false);
            }
            if (!destroyed) callback.onFinish(false);
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    public interface Callback {
        void onRequest();

        AdListener createAdListener(AdType adType);

        void onSkip();

        void onFinish(boolean isTimeout);
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup container;
        private int width;
        private int height;
        private int timeout;
        private String scene = "";
        private Callback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** Seconds the splash may wait for an ad. */
        public Builder setTimeout(int seconds) {
            this.timeout = seconds;
            return this;
        }

        public Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public SplashAd build() {
            return new SplashAd(this);
        }
    }
}
