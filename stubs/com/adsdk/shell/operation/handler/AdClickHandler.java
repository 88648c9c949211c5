// Stand-in for the ad-shell SDK (com.adsdk.shell.operation.handler.AdClickHandler): handles a tap on an operation ad.
package com.adsdk.shell.operation.handler;

import com.jalladex.adshell.http.AdBean;

public class AdClickHandler {
    private static final AdClickHandler INSTANCE = new AdClickHandler();

    public static AdClickHandler getInstance() {
        return INSTANCE;
    }

    /** Operation ads come only from the ad server, which is not here, so there is no target to open. */
    public void handleClick(AdBean.OperationData data) {
    }
}
