// Stand-in for blankj utilcode (com.blankj.utilcode.util.StringUtils): string checks.
package com.blankj.utilcode.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isTrimEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
