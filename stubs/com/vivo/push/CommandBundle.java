// Stand-in for the vivo push SDK (com.vivo.push.CommandBundle): the key-value form a push command travels in.
package com.vivo.push;

import android.os.Bundle;

public class CommandBundle {
    private final Bundle bundle = new Bundle();

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }
}
