/*
 * Formats times for display with fixed US-English patterns, and reads the hour and minute from
 * epoch milliseconds. Both the patterns and the calendar use the device's default time zone.
 */
package util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object TimeFormatter {
    /** An ISO-8601 timestamp as e.g. "05 Mar 2024, 14:30"; text that does not parse is returned as it is. */
    fun format(isoDate: String): String = try {
        // The input must carry seconds and a zone offset such as Z or +01:00. The result is shown
        // in the device's time zone, and any parse failure falls back to the input.
        SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.US)
            .format(SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(isoDate)!!)
    } catch (e: Exception) {
        isoDate
    }

    fun formatDate(millis: Long): String = SimpleDateFormat("dd MMM yyyy", Locale.US).format(millis)

    /**
     * Twelve-hour clock with an AM or PM marker.
     */
    fun formatTime(millis: Long): String = SimpleDateFormat("hh:mm a", Locale.US).format(millis)

    fun getHour(millis: Long): Int = calendar(millis).get(Calendar.HOUR_OF_DAY)

    fun getMinute(millis: Long): Int = calendar(millis).get(Calendar.MINUTE)

    fun twoDigits(value: Int): String = value.toString().padStart(2, '0')

    private fun calendar(millis: Long) = Calendar.getInstance().apply { timeInMillis = millis }
}
