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
