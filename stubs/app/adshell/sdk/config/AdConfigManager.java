// Stand-in for the ad-shell SDK (app.adshell.sdk.config.AdConfigManager): the ad places the ad server configures;
// that server is not here, so no place is configured.
package app.adshell.sdk.config;

import com.jalladex.adshell.http.AdBean;

public class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean hasAdPlace(String placeId) {
        return getAdPlace(placeId) != null;
    }

    public AdBean.AdPlace getAdPlace(String placeId) {
        return null;
    }
}
