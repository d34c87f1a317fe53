/*
 * Turns minute counts and clock times into display strings: Chinese hour-and-minute text, a
 * zero-padded clock, elapsed time, and the timestamp form used for storage.
 */
package com.ralrotro.silent.lite.utils

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TimeUtils {
    companion object {
        /** 90 gives "1小时30分钟", 120 gives "2小时", 45 gives "45分钟". */
        fun formatHoursMinutes(totalMinutes: Int): String {
            // Integer division and remainder split the total, so 135 gives hours 2 and minutes 15.
            val hours = totalMinutes / 60
            val minutes = totalMinutes % 60
            return when {
                // The zero-hours case is tested first, so 0 gives "0分钟" rather than an empty
                // string.
                hours == 0 -> "${minutes}分钟"
                minutes == 0 -> "${hours}小时"
                else -> "${hours}小时${minutes}分钟"
            }
        }

        /** Now as "yyyy-MM-dd HH:mm:ss", the form the lock start time is stored in. */
        fun getCurrentDateTime(): String =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())

        /** 7 and 5 give "07:05". */
        fun formatClock(hour: Int, minute: Int): String = String.format(Locale.US, "%02d:%02d", hour, minute)

        /** A span of minutes as elapsed time: 90 gives "1:30:00", 25 gives "25:00". */
        fun formatElapsedTime(minutes: Int): String = DateUtils.formatElapsedTime(minutes * 60L)
    }
}
