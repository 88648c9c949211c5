package testutil

import android.os.Looper
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper for [millis] while background requests (e.g. to the stand-in server) answer. */
fun settle(millis: Long = 1000) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Runs the main looper until [done] holds, for at most [millis]. */
fun settleUntil(millis: Long = 10_000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    return done()
}

/** Runs the main looper until [check] holds, for at most [seconds]; fails the test when it does not. */
fun waitUntil(what: String = "the condition", seconds: Int = 10, check: () -> Boolean) =
    assertTrue("timed out waiting for $what", settleUntil(seconds * 1000L, check))

/** As [waitUntil], but moves the main looper's clock on too, for work posted with a delay. */
fun waitUntilClockRuns(check: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!check() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
        Thread.sleep(10)
    }
    assertTrue(check())
}
