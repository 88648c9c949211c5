// Stand-in for Tray (net.grandcentrix.tray.AppPreferences): app-wide preferences, kept in the platform's SharedPreferences.
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        // Stored in SharedPreferences, not in Tray's ContentProvider store.
        preferences = context.getApplicationContext().getSharedPreferences("tray", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean put(String key, int value) {
        return preferences.edit().putInt(key, value).commit();
    }
}
