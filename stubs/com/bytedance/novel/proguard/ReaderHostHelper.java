// Stand-in for the Pangle novel SDK (com.bytedance.novel.proguard.ReaderHostHelper): finds the activity hosting a reader.
package com.bytedance.novel.proguard;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.dragon.reader.lib.ReaderClient;

public class ReaderHostHelper {
    public static ReaderHost getReaderHost(ReaderClient client) {
        Context context = client.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? new ReaderHost((Activity) context) : null;
    }

    public static class ReaderHost {
        private final Activity activity;

        ReaderHost(Activity activity) {
            this.activity = activity;
        }

        public Activity getActivity() {
            return activity;
        }
    }
}
