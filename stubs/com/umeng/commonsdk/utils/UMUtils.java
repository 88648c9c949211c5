// Stand-in for Umeng (com.umeng.commonsdk.utils.UMUtils): the Umeng device id is issued by Umeng's server, which is
// not reached, so there is none.
package com.umeng.commonsdk.utils;

import android.content.Context;

public class UMUtils {
    public static String getUMId(Context context) {
        return null;
    }
}
