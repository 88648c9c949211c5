// Stand-in for AndroidX Core (androidx.core.view.ViewCompat): the platform View calls under the compat name.
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    protected ViewCompat() {
    }

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }
}
