package app.album.util

import android.text.format.DateUtils
import com.blankj.utilcode.util.TimeUtils
import java.util.Locale

/**
 * Utility class for time and duration formatting and date checking.
 */
object TimeFormatter {
    
    /**
     * Format a duration in seconds to a human-readable string.
     *
     * @param seconds Duration in seconds
     * @return Formatted time string (e.g., "01:23" or "01:23:45")
     */
    fun formatDuration(seconds: Int): String {
        val buffer = StringBuilder(8)
        // Example: 83 gives "01:23" and 3725 gives "01:02:05". The hour field appears only from
        // 3600 seconds up.
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        val secs = seconds % 60
        
        if (seconds >= 3600) {
            buffer.append(String.format(Locale.getDefault(), "%02d", hours)).append(":")
        }
        buffer.append(String.format(Locale.getDefault(), "%02d", minutes)).append(":")
        buffer.append(String.format(Locale.getDefault(), "%02d", secs))
        
        return buffer.toString()
    }
    
    /**
     * Check if a timestamp is from today.
     *
     * @param timestampMillis Timestamp in milliseconds
     * @return true if date is today
     */
    fun isToday(timestampMillis: Long): Boolean {
        return TimeUtils.isToday(timestampMillis)
    }
    
    /**
     * Check if a timestamp is from yesterday.
     *
     * @param timestampMillis Timestamp in milliseconds
     * @return true if date is yesterday
     */
    fun isYesterday(timestampMillis: Long): Boolean {
        // Moving the timestamp forward one day turns yesterday into today, so the today check
        // answers "was it yesterday".
        return TimeUtils.isToday(timestampMillis + DateUtils.DAY_IN_MILLIS)
    }
    
    /**
     * Format a date for display, using "今日" or "昨日" for today/yesterday.
     *
     * @param timestampMillis Timestamp in milliseconds
     * @return Formatted date string
     */
    fun formatDateLabel(timestampMillis: Long): String {
        // Today is checked before yesterday, and every older date falls back to the yyyy-MM-dd
        // form.
        return when {
            isToday(timestampMillis) -> "今日"
            isYesterday(timestampMillis) -> "昨日"
            else -> TimeUtils.millis2String(timestampMillis, "yyyy-MM-dd")
        }
    }
}
