// Stand-in for Baidu mobads (com.baidu.mobads.sdk.api.CpuAdView): the content-feed view; with no content server
// here every request reports a load error and the view stays empty.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Map;

public class CpuAdView extends FrameLayout {
    private final CpuAdViewInternalStatusListener listener;
    private boolean destroyed;

    /**
     * This stub ignores appId, channelId and param, while Baidu's view uses them to request that
     * channel's content feed.
     */
    public CpuAdView(Context context, String appId, int channelId, CPUWebAdRequestParam param,
                     CpuAdViewInternalStatusListener listener) {
        super(context);
        this.listener = listener;
    }

    public void requestData() {
        post(() -> {
            if (!destroyed && listener != null) listener.loadDataError("no content");
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        removeAllViews();
    }

    public interface CpuAdViewInternalStatusListener {
        void loadDataError(String message);

        void onLpContentStatus(Map<String, Object> status);

        void onContentClick();

        void onContentImpression(String impressionContentNums);

        void onAdClick();

        void onAdImpression(String impressionAdNums);

        void onExitLp();
    }
}
