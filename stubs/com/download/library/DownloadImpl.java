// Stand-in for the Downloader library (com.download.library.DownloadImpl): starts a download request.
package com.download.library;

import android.content.Context;

public final class DownloadImpl {

    private DownloadImpl() {
    }

    public static ResourceRequest with(Context context) {
        return new ResourceRequest(context);
    }
}
