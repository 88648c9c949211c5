// Stand-in for blankj utilcode (com.blankj.utilcode.util.ActivityUtils): the app's running activities, newest first.
package com.blankj.utilcode.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static List<Activity> getActivityList() {
        return new ArrayList<>(Utils.activities);
    }
}
