// Stand-in for the Pangle novel SDK (com.bytedance.novel.proguard.ExcitingAdManager): the reader's rewarded ads;
// with no ad network here a rewarded video closes at once without reward.
package com.bytedance.novel.proguard;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bykv.vk.openvk.TTRdVideoObject;

public class ExcitingAdManager {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void showRewardVideo(Activity activity, TTRdVideoObject.RdVrInteractionListener listener) {
        handler.post(listener::onClose);
    }

    /** Ad-free time comes only from a reward, and none is given. */
    public boolean isAdFreeActive() {
        return false;
    }

    /** No ad is shown, so no chapter has an ad line enabled. */
    public boolean isAdEnabled(String itemId, int adIndex) {
        return false;
    }

    public void report(int bookId) {
        NovelLogger.info("ExcitingAdManager", "report " + bookId);
    }

    public void report(String chapterId, int bookType) {
        NovelLogger.info("ExcitingAdManager", "report " + chapterId + " " + bookType);
    }
}
