// Stand-in for the Pangle novel SDK (com.bytedance.novel.proguard.NovelLogger): logs to the platform log.
package com.bytedance.novel.proguard;

import android.util.Log;

public class NovelLogger {
    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
