package testutil

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [check] holds (work from the io scheduler lands there), for at most 10 s. */
fun waitUntil(check: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!check() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}
