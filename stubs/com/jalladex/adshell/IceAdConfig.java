// Stand-in for the ad-shell SDK (com.jalladex.adshell.IceAdConfig): the app's ad account; none is set up here.
package com.jalladex.adshell;

public class IceAdConfig {
    private String uid;
    private String baiDuAppId;

    public String getUid() {
        return uid;
    }

    public String getBaiDuAppId() {
        return baiDuAppId;
    }
}
