// Stand-in for the ad-shell SDK (ad.shell.sdk.IceAdSdk): holds the current ad account configuration.
package ad.shell.sdk;

import com.jalladex.adshell.IceAdConfig;

public class IceAdSdk {
    private static final IceAdSdk INSTANCE = new IceAdSdk();
    private final IceAdConfig currentConfig = new IceAdConfig();

    public static IceAdSdk getInstance() {
        return INSTANCE;
    }

    public IceAdConfig getCurrentConfig() {
        return currentConfig;
    }
}
