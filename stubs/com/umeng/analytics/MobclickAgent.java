// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): events are logged on the device and sent nowhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        Log.d("MobclickAgent", eventId + " " + params);
    }
}
