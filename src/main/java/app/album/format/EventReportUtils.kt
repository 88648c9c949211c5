/*
 * Forwards an ad event to UserEventReporter and does nothing when the event is null.
 */
package app.album.format

import app.album.analytics.UserEventReporter
import app.event.AdEvent

fun reportEvent(adEvent: AdEvent?) {
    adEvent?.run {  UserEventReporter.reportEvent(this)}
}

/** The object form its callers use. */
object EventReportUtils {
    @JvmStatic
    fun reportEvent(adEvent: AdEvent?) = app.album.format.reportEvent(adEvent)
}
