package app.album.common.base.util.time

import app.album.util.TimeFormatter

/** Formats a duration in milliseconds, as the video views keep it, e.g. 83_000 as "01:23". */
fun formatDuration(millis: Int): String = TimeFormatter.formatDuration(millis / 1000)
