package app.album.format

import app.album.analytics.UserEventReporter
import app.event.AdEvent

/**
 * Null events are ignored; others go to UserEventReporter.reportEvent.
 */
fun recycle(adEvent: AdEvent?) {
    adEvent?.run {  UserEventReporter.reportEvent(this)}
}
