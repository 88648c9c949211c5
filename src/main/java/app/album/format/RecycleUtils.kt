package app.album.format

import app.album.analytics.UserEventReporter
import app.event.AdEvent

/**
 * Null events are ignored; others go to UserEventReporter.reportEvent.
 */
fun recycle(adEvent: AdEvent?) {
    adEvent?.run {  UserEventReporter.reportEvent(this)}
}

/** The object form its callers use. */
object RecycleUtils {
    @JvmStatic
    fun recycle(adEvent: AdEvent?) = app.album.format.recycle(adEvent)
}
