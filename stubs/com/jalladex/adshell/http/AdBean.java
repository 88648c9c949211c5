// Stand-in for the ad-shell SDK (com.jalladex.adshell.http.AdBean): an ad place as the ad server describes it.
package com.jalladex.adshell.http;

import java.util.List;

public class AdBean {
    public static class AdPlace {
        private int intervalTime;
        private int countDaily;
        private int intervalTabTimes;
        private int intervalInterstitialTime;
        private List<OperationData> operationData;

        /** Seconds in the background before a hot-start ad. */
        public int getIntervalTime() {
            return intervalTime;
        }

        /** Ads a day; 0 for no cap. */
        public int getCountDaily() {
            return countDaily;
        }

        public int getIntervalTabTimes() {
            return intervalTabTimes;
        }

        /** Seconds between two interstitials. */
        public int getIntervalInterstitialTime() {
            return intervalInterstitialTime;
        }

        public List<OperationData> getOperationData() {
            return operationData;
        }
    }

    /** A floating operation ad. */
    public static class OperationData {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
