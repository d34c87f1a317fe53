/*
 * Reads from the system's usage stats how long each app was in front over a time range, and finds
 * which package is the home screen.
 */
package com.ralrotro.silent.lite.utils

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

class ForegroundAppTracker {

    /** One app's time in the foreground, in milliseconds. */
    data class AppUsage(val pkgName: String, val usage: Long)

    companion object {
        /** Each app's foreground time between from and to, from the usage stats (needs usage access). */
        fun getUsages(context: Context, from: Long, to: Long): List<AppUsage> {
            val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            // The aggregated map has one entry per package, so each app appears once in the list.
            return manager.queryAndAggregateUsageStats(from, to).values.map {
                AppUsage(it.packageName, it.totalTimeInForeground)
            }
        }

        /** The home screen app's package, "" when none answers. */
        fun getLauncherPackage(context: Context): String {
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
            // Only the default home counts; the package name comes from the matched activity.
            return context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                ?.activityInfo?.packageName ?: ""
        }
    }
}
