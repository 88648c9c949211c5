// Stand-in for JPush (cn.jpush.android.api.JPushInterface): registration gives this install an id, kept on the
// device, and tells the app's JPushMessageReceiver; no push server is reached, so no message ever arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(app.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_REGISTRATION_ID, id);
        app.sendBroadcast(intent);
    }

    /** Empty until init has run. */
    public static String getRegistrationID(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_REGISTRATION_ID, "");
    }

    /** Opens are only logged: there is no push server to report them to. */
    public static void reportNotificationOpened(Context context, String msgId, byte platform) {
        Log.d("JPushInterface", "notification opened: " + msgId + " via " + platform);
    }
}
