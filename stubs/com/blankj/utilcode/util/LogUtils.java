// Stand-in for blankj utilcode (com.blankj.utilcode.util.LogUtils): info log through android.util.Log.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void i(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object content : contents) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(content);
        }
        // Joins the contents with spaces under the fixed tag "LogUtils", where utilcode by default
        // tags with the calling class's file name.
        Log.i("LogUtils", sb.toString());
    }
}
