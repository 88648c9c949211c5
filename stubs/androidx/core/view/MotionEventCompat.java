// Stand-in for AndroidX Core (androidx.core.view.MotionEventCompat): the platform MotionEvent calls under the compat name.
package androidx.core.view;

import android.view.MotionEvent;

@Deprecated
public final class MotionEventCompat {
    private MotionEventCompat() {
    }

    @Deprecated
    public static int getActionMasked(MotionEvent event) {
        return event.getActionMasked();
    }
}
