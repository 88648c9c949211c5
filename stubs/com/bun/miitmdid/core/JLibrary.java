// Stand-in for the MSA OAID SDK (com.bun.miitmdid.core.JLibrary): keeps the context given at start-up; it reads no
// device id.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static Context context;

    public static void InitEntry(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
