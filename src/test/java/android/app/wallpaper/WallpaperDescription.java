// Test support: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class, which the android-all 15 jar
// lacks, so WallpaperManager cannot load under the tests without it. Only the member the shadow calls.
package android.app.wallpaper;

import android.util.SparseArray;

public final class WallpaperDescription {
    public SparseArray<?> getCropHints() {
        return new SparseArray<>();
    }
}
