// Stand-in for the ad-shell SDK (app.adsdk.core.model.AdRequest): what an ad load asks for (position, kind, size, container, listener).
package app.adsdk.core.model;

import android.view.ViewGroup;

import app.ad.AdListener;
import app.ad.sdk.type.AdType;

public class AdRequest {
    private String adPlaceId = "";
    private AdType adType = AdType.NATIVE;
    private int adWidth;
    private ViewGroup container;
    private AdListener listener;
    private boolean flag;

    public String getAdPlaceId() {
        return adPlaceId;
    }

    public AdType getAdType() {
        return adType;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public AdListener getListener() {
        return listener;
    }

    /** The callers name the position id setPositionId, setAdId, setAdPosition, setAdKey, setSlotId or setAdPlaceId. */
    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder setAdPlaceId(String id) {
            request.adPlaceId = id;
            return this;
        }

        public Builder setPositionId(String id) {
            return setAdPlaceId(id);
        }

        public Builder setAdId(String id) {
            return setAdPlaceId(id);
        }

        public Builder setAdPosition(String id) {
            return setAdPlaceId(id);
        }

        public Builder setAdKey(String id) {
            return setAdPlaceId(id);
        }

        public Builder setSlotId(String id) {
            return setAdPlaceId(id);
        }

        public Builder setAdType(AdType type) {
            request.adType = type;
            return this;
        }

        public Builder setType(AdType type) {
            return setAdType(type);
        }

        public Builder setWidth(int width) {
            request.adWidth = width;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            request.container = container;
            return this;
        }

        public Builder setListener(AdListener listener) {
            request.listener = listener;
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            return setListener(listener);
        }

        public Builder setFlag(boolean flag) {
            request.flag = flag;
            return this;
        }

        public AdRequest build() {
            return request;
        }

        public AdRequest getAdParams() {
            return request;
        }
    }
}
