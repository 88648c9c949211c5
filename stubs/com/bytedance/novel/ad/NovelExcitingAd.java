// Stand-in for the Pangle novel SDK (com.bytedance.novel.ad.NovelExcitingAd): a rewarded ("exciting") ad offer.
package com.bytedance.novel.ad;

public class NovelExcitingAd {
    private int freeDuration;

    /** Minutes of ad-free reading the reward gives. */
    public int getFreeDuration() {
        return freeDuration;
    }
}
