/*
 * Tests DaemonCheckHelper.checkDaemon, which decides whether to start TomatoService from schedules
 * in the database, from foreground usage against a daily limit, and from running services. check()
 * clears started services, runs it once and returns the tomato extra of what it started, or null.
 * clockAt fakes the local time of day through the default time zone, which @After restores;
 * weekday() must run after clockAt so it reads the day in that zone.
 */
package com.ralrotro.silent.lite.utils

import android.app.ActivityManager
import android.app.job.JobScheduler
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import com.ralrotro.silent.lite.AppStarter
import com.ralrotro.silent.lite.db.AppDatabase
import com.ralrotro.silent.lite.mvvm.lock.schedule.Schedule
import com.ralrotro.silent.lite.mvvm.lock.tomato.Tomato
import com.ralrotro.silent.lite.mvvm.lock.tomato.WhiteApp
import com.ralrotro.silent.lite.service.DaemonService
import com.ralrotro.silent.lite.service.JobScheduleService
import com.ralrotro.silent.lite.service.TomatoService
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder
import java.util.Calendar
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class DaemonCheckTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * clockAt changes the JVM-wide default zone, which would leak into later tests without this.
     */
    private val zone = TimeZone.getDefault()
    private lateinit var db: AppDatabase

    @Before
    fun freshDatabase() {
        AppStarter.forgetDatabase()
        db = AppDatabase.getDatabase(app)
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /** A default time zone in which the local clock reads hour:minute now. */
    private fun clockAt(hour: Int, minute: Int) {
        val day = 24 * 3600_000L
        // This is the wanted time of day minus UTC's time of day, which is epoch millis modulo a
        // day. At 03:00 UTC, clockAt(10, 0) gives +7 h; at 15:00 UTC it gives -5 h. Being under a
        // day, it fits an int.
        val offset = (hour * 3600_000L + minute * 60_000L) - System.currentTimeMillis() % day
        TimeZone.setDefault(SimpleTimeZone(offset.toInt(), "test"))
    }

    private fun weekday(daysBack: Int) =
        Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -daysBack) }.get(Calendar.DAY_OF_WEEK)

    private fun schedule(start: Int, end: Int, day: Int, valid: Boolean = true): Schedule {
        // Indices 0 to 6 follow SUNDAY to SATURDAY, true only at day; 22 * 60 splits into hour 22,
        // minute 0.
        val d = (Calendar.SUNDAY..Calendar.SATURDAY).map { it == day }
        return Schedule(0, 0, start / 60, start % 60, valid, d[0], d[1], d[2], d[3], d[4], d[5], d[6], 1, false, end / 60, end % 60)
    }

    /** The tomato of the lock checkDaemon started, or null. */
    private fun check(): Tomato? {
        shadowOf(app).clearStartedServices()
        DaemonCheckHelper.checkDaemon(app)
        return shadowOf(app).nextStartedService?.getParcelableExtra("tomato")
    }

    private fun startPref() = PreferenceHelper.getPreferences(app).getString("djkjk77n432kk56b6m5k4", null)

    @Test
    fun scheduleStartsTheLockOnlyWhenValidOnTheDayAndCoveringNow() {
        clockAt(10, 0)
        val dao = db.scheduleDao()
        // None of these covers 10:00 today: one is invalid, one is yesterday's, one starts at
        // 11:00.
        dao.insert(schedule(9 * 60, 11 * 60, weekday(0), valid = false))
        dao.insert(schedule(9 * 60, 11 * 60, weekday(1)))
        dao.insert(schedule(11 * 60, 12 * 60, weekday(0)))
        assertNull(check())

        dao.insert(schedule(9 * 60, 11 * 60, weekday(0)))
        val tomato = check()!!
        // The lock is one 120-minute segment, 11:00 minus 09:00, and starts at 09:00, not now.
        assertEquals("09:00 — 11:00", tomato.title)
        assertEquals(120, tomato.subTimeList.single().time)
        assertTrue(startPref()!!.endsWith(" 09:00:00"))
    }

    @Test
    fun scheduleCrossingMidnightStartedYesterdayStillLocks() {
        clockAt(1, 30)
        // At 01:30 today's 22:00 schedule hasn't begun, but yesterday's, running until 06:00,
        // covers now.
        db.scheduleDao().insert(schedule(22 * 60, 6 * 60, weekday(0))) // today's starts tonight
        assertNull(check())

        db.scheduleDao().insert(schedule(22 * 60, 6 * 60, weekday(1)))
        assertEquals("22:00 — 次日 06:00", check()!!.title)
        assertTrue(startPref()!!.endsWith(" 22:00:00"))
    }

    @Test
    fun dailyLimitLocksOnceUsageOutsideTheWhitelistPassesIt() {
        clockAt(12, 0)
        val prefs = PreferenceHelper.getPreferences(app)
        prefs.edit().putInt("jdhcbcjfjhjhtkre", 60).commit()
        db.tomatoDao().insertWhiteApps(listOf(WhiteApp(0, 0, "com.reader", "com.reader.Main", true, 0)))
        val now = System.currentTimeMillis()
        fun used(pkg: String, minutes: Long) = shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(
            UsageStatsManager.INTERVAL_BEST,
            UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 3600_000)
                .setLastTimeStamp(now).setTotalTimeInForeground(minutes * 60_000).build()
        )
        // Whitelisted com.reader's 90 minutes don't count and com.game's 50 stay under 60. With
        // com.video's 20 the total is 70, past the limit.
        used("com.reader", 90)
        used("com.game", 50)
        assertNull(check())

        used("com.video", 20)
        val tomato = check()!!
        assertEquals("今日已达监督时间", tomato.title)
        assertTrue(tomato.whiteList.isEmpty())

        // a lock already running keeps its start time
        prefs.edit().putString("djkjk77n432kk56b6m5k4", "earlier").commit()
        val running = ActivityManager.RunningServiceInfo()
        running.service = ComponentName(app, TomatoService::class.java)
        // With TomatoService reported running, nothing starts and the stored start time stays.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(running))
        assertNull(check())
        assertEquals("earlier", startPref())
    }

    @Test
    fun appStartSchedulesJob1024AndStartsDaemonService() {
        // MyApp did this when the test's application was created.
        val job = shadowOf(app.getSystemService(JobScheduler::class.java)).getPendingJob(1024)!!
        assertEquals(JobScheduleService::class.java.name, job.service.className)
        assertEquals(JobScheduleService.PERIOD, job.minLatencyMillis)
        assertEquals(DaemonService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
