// Stand-in for blankj utilcode (com.blankj.utilcode.util.Utils): holds the Application for the other utils, and
// the activities it has running (for ActivityUtils and AppUtils).
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

public final class Utils {
    private static Application app;
    static final LinkedList<Activity> activities = new LinkedList<>();
    static int started;

    private Utils() {
    }

    public static void init(Application application) {
        if (application == null) return;
        app = application;
        // A new Application is a new process: none of its activities run yet.
        activities.clear();
        started = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.addFirst(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                started++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                started--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /** The running process's Application, else the one given to init. */
    public static Application getApp() {
        try {
            Application current = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (current != null) return current;
        } catch (ReflectiveOperationException ignored) {
        }
        if (app == null) throw new IllegalStateException("Utils.init(Application) was not called");
        return app;
    }
}
