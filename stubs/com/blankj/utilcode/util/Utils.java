// Stand-in for blankj utilcode (com.blankj.utilcode.util.Utils): holds the Application for the other utils.
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    private static Application app;

    private Utils() {
    }

    public static void init(Application application) {
        if (application != null) app = application;
    }

    /** The Application given to init, else the one the running process has. */
    public static Application getApp() {
        if (app == null) {
            try {
                app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Utils.init(Application) was not called", e);
            }
            if (app == null) throw new IllegalStateException("Utils.init(Application) was not called");
        }
        return app;
    }
}
