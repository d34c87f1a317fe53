/*
 * Decides, on each daemon check, whether a focus lock should be running and starts TomatoService
 * with a Tomato describing it. checkDaemon runs two independent passes. The first turns each valid
 * Schedule into a Tomato and starts the service if now falls inside a window that began on an
 * enabled weekday. The second sums today's foreground usage, minus excluded packages, and locks
 * until midnight once a stored minutes budget is used up. Both passes store the lock's start time
 * under the same preference key and skip starting while TomatoService already runs, while
 * scheduleJob keeps one job with id 1024 pending for JobScheduleService.
 */
package com.ralrotro.silent.lite.utils

import android.annotation.SuppressLint
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.LogUtils
import com.ralrotro.silent.lite.MyApp
import com.ralrotro.silent.lite.db.AppDatabase
import com.ralrotro.silent.lite.mvvm.lock.schedule.Schedule
import com.ralrotro.silent.lite.mvvm.lock.tomato.SubTime
import com.ralrotro.silent.lite.mvvm.lock.tomato.Tomato
import com.ralrotro.silent.lite.service.DaemonService
import com.ralrotro.silent.lite.service.JobScheduleService
import com.ralrotro.silent.lite.service.TomatoService
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DaemonCheckHelper {

    companion object {
        /**
         * Process-wide re-entry guard: set at the start of checkDaemon and cleared at its end, so
         * a call made while a check is in progress returns without doing anything.
         */
        private var checking = false

        @SuppressLint("CheckResult")
        fun checkDaemon(context: Context) {

            if (isChecking()) {
                return
            }
            setChecking(true)

            LogUtils.d("daemon check")

            // The database is opened from MyApp.context, while preferences and service starts
            // below use the context passed in.
            val appContext = MyApp.context
            val appDatabase = AppDatabase.getDatabase(appContext)

            // 检查是否需要开启番茄专注或日程
            do {
                val scheduleDao = appDatabase.scheduleDao()
                val schedules = scheduleDao.getAll()
                // The clock is read once, so every schedule below is compared against the same
                // second.
                val instance = Calendar.getInstance()

                val currentHour: Int = instance.get(Calendar.HOUR_OF_DAY)
                val currentMinute: Int = instance.get(Calendar.MINUTE)
                val currentSecond: Int = instance.get(Calendar.SECOND)

                schedules.forEachIndexed { index, schedule ->
                    if(!schedule.validate){
                        return@forEachIndexed
                    }
                    var tomato: Tomato? = null
                    // Minutes since midnight, e.g. 08:30 gives 510; multiplied by 60 later to
                    // compare in seconds.
                    var startTimeMin = schedule.startHour * 60 + schedule.startMinute

                    // Number of days back, counting today, searched for a window that is still
                    // open.
                    var loopDays = 1

                    var endTimeMin = 0
                    // 番茄任务
                    if (schedule.useTomato) {
                        // If the stored tomato is missing, tomato stays null and this schedule
                        // starts nothing.
                        tomato = appDatabase.tomatoDao().getTomato(schedule.tomatoId)
                        if (tomato != null) {
                            tomato.subTimeList = appDatabase.tomatoDao().getSubTimes(tomato.id)
                            if (tomato.globalWhite) {
                                tomato.whiteList = appDatabase.tomatoDao().getWhiteApps(0)
                            } else {
                                tomato.whiteList = appDatabase.tomatoDao().getWhiteApps(tomato.id)
                            }


                            // The window length is the sum of the segment times in minutes, e.g.
                            // segments of 25 and 5 give 30.
                            tomato.subTimeList!!.forEach {
                                endTimeMin += it.time
                            }

                            // Seven days lets a window that began up to six days ago on an enabled
                            // weekday still match if its total length reaches now.
                            loopDays = 7
                        }

                    }
                    // 时间段
                    else {
                        // A range that ends after it starts stays on one day, e.g. 09:00–17:00
                        // gives 480 minutes; otherwise it wraps past midnight, so 22:00–06:00
                        // gives 360 + 1440 − 1320 = 480 minutes and yesterday is checked too.
                        // Equal start and end falls into the wrapping case and gives a full 1440
                        // minutes.
                        if (startTimeMin < schedule.endHour * 60 + schedule.endMinute) {
                            endTimeMin =
                                schedule.endHour * 60 + schedule.endMinute - schedule.startHour * 60 - schedule.startMinute
                            loopDays = 1
                        } else {
                            endTimeMin =
                                schedule.endHour * 60 + schedule.endMinute + 24 * 60 - schedule.startHour * 60 - schedule.startMinute
                            loopDays = 2
                        }

                        // Display name built from the start and end clocks, with 次日 placed before
                        // the end clock when the range wraps.
                        val timeName =
                            if (loopDays == 1) "${TimeUtils.formatClock(schedule.startHour, schedule.startMinute)} — ${
                                TimeUtils.formatClock(
                                    schedule.endHour,
                                    schedule.endMinute
                                )
                            }" else "${
                                TimeUtils.formatClock(
                                    schedule.startHour,
                                    schedule.startMinute
                                )
                            } — 次日 ${
                                TimeUtils.formatClock(
                                    schedule.endHour,
                                    schedule.endMinute
                                )
                            }"
                        // A time-range schedule becomes an unsaved Tomato with one SubTime
                        // covering the whole window and the whitelist under id 0, the same list a
                        // globalWhite tomato loads.
                        tomato = Tomato(
                            0,
                            timeName,
                            arrayListOf(SubTime(endTimeMin, 1)),
                            appDatabase.tomatoDao()
                                .getWhiteApps(0),
                            true,
                            true,
                            false,
                            false,
                            false,
                            1,
                            true
                        )
                    }


                    // 看看从哪天开始需要执行的
                    if (tomato != null) {
                        // Both values are seconds since midnight.
                        val offStartTime = startTimeMin * 60
                        val nowTime = currentHour * 60 * 60 +
                                currentMinute * 60 +
                                currentSecond
                        for (day in 0 until loopDays) {
                            val calendar = Calendar.getInstance()
                            // Moves the date back by day; Calendar's default lenient mode rolls
                            // over month starts, so the 1st minus one day gives the previous
                            // month's last day.
                            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH)-day)
                            // The weekday tested is the day the window would have started, not
                            // necessarily today.
                            val scheduled = DaemonCheckHelper.isScheduledOn(calendar.get(Calendar.DAY_OF_WEEK),schedule)
                            if (scheduled) {
                                // Seconds since the schedule started on that day. For 22:00–06:00
                                // checked at 01:30, day 0 gives 5400 − 79200 = −73800 and is
                                // rejected; day 1 adds 86400 for 12600 s, below 480 × 60 = 28800,
                                // so the lock starts.
                                val offStartTomorrow = nowTime - offStartTime + day * 24 * 3600
                                if (offStartTomorrow < endTimeMin * 60 && offStartTomorrow >= 0) {
                                    // Recovers the window's start instant in milliseconds: 12600 s
                                    // before now in the example, which is 22:00 the previous
                                    // evening.
                                    val begin = System.currentTimeMillis() - (offStartTomorrow * 1000)
                                    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                                    val offStartTimeStr = sdf.format(Date(begin))
                                    startTomatoService(tomato, context, schedule, offStartTimeStr)
                                    // Only the most recent matching day is used for this schedule.
                                    break
                                }
                            }
                        }
                    }
                }
            } while (false)

            // 检查是否需要强制休息 TomatoService
            do {
                val preferences =
                    PreferenceHelper.getPreferences(context.applicationContext)
                val force = preferences.getInt("jdhcbcjfjhjhtkre", 0)
                // The stored value acts as a daily budget in minutes, since it is compared with
                // minutes of usage below; 0 or less, the default, leaves this do-while(false)
                // block through break.
                if (force <= 0) break
                val whiteApps = appDatabase.tomatoDao().getWhiteApps(0)


                val systemTime = System.currentTimeMillis()

                // Local start of today; usage is counted from here to now.
                val cal: Calendar = Calendar.getInstance()
                cal[Calendar.HOUR_OF_DAY] = 0
                cal[Calendar.MINUTE] = 0
                cal[Calendar.SECOND] = 0
                cal[Calendar.MILLISECOND] = 0
                val zeroAmTime = cal.timeInMillis

                val usages = ForegroundAppTracker.getUsages(
                    context.applicationContext,
                    zeroAmTime,
                    systemTime
                )

                val whiteAppsPkg = ArrayList<String>()

                // The launcher is always left out of the usage total, even when countWhiteApps is set.
                whiteAppsPkg.add(
                    ForegroundAppTracker.getLauncherPackage(
                        context.applicationContext
                    )
                )

                val countWhiteApps = preferences.getBoolean(
                    "juuebbhuskhjnf",
                    false
                )

                // With countWhiteApps set, only the launcher is excluded.
                if (!countWhiteApps) {
                    whiteApps.forEach {
                        whiteAppsPkg.add(it.pkg!!)
                    }
                }

                var totalTime = 0L
                usages.forEach {
                    if (!whiteAppsPkg.contains(it.pkgName)) {
                        totalTime += it.usage
                    }
                }

                // Minutes left of the budget, with usage truncated to whole minutes: a budget of
                // 120 with 150 minutes used gives −30, so the lock goes ahead; a budget used up
                // exactly gives 0 and also locks.
                val restTime = force - totalTime / 1000 / 60

                if (restTime > 0) break

                // 锁定到今日结束
                val endTime: Long = zeroAmTime + 1000 * 60 * 60 * 24 - systemTime
                val endMin = endTime / 1000 / 60

                // Decides whether the lock allows the whitelist under id 0 or no apps at all.
                val trueMode = preferences.getBoolean("hjlokjdlkjslkjlkjlkd", false)

                val subtimes = ArrayList<SubTime>()
                // One minute is added because endMin truncates: 59.5 minutes left gives endMin 59
                // and a 60-minute segment, so the lock reaches midnight.
                subtimes.add(SubTime((endMin + 1).toInt(), 1))
                val tomato = Tomato(
                    0,
                    "今日已达监督时间",
                    subtimes,
                    if (trueMode) appDatabase
                        .tomatoDao().getWhiteApps(0)
                    else arrayListOf(),
                    true,
                    true,
                    false,
                    false,
                    false,
                    1,
                    true
                )

                val beginTime = System.currentTimeMillis()
                val beginTimeStr =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(beginTime))

                // A running lock keeps its stored start time, as in startTomatoService.
                if (ServiceHelper.isServiceRunning(context.applicationContext, TomatoService::class.java.canonicalName.toString())) break
                // Same key startTomatoService writes, so either path records when the current lock
                // began.
                PreferenceHelper.getPreferences(context)
                    .edit()
                    .putString("djkjk77n432kk56b6m5k4", beginTimeStr)
                    .apply()


                // 开一下 TomatoService 界面
                val intent = Intent(context, TomatoService::class.java)
                intent.putExtra("tomato", tomato)
                // Set only on this path; scheduled starts carry a schedule extra instead.
                intent.putExtra("jiandu", "jiandu")
                ServiceHelper.startServiceIfNotRunning(
                    context,
                    TomatoService::class.java.canonicalName.toString(),
                    intent
                )
            } while (false)

            // Cleared only here, after both passes have run.
            setChecking(false)

        }


        fun isChecking(): Boolean {
            return checking
        }

        fun setChecking(checking: Boolean) {
            Companion.checking = checking
        }

        // Starts DaemonService and schedules JobScheduleService to run after the given delay
        fun scheduleJob(context: Context, period: Long) {
            val mJobScheduler =
                context.applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
            // Cancelling id 1024 first means a repeated call replaces the pending job instead of
            // stacking a second one.
            mJobScheduler.cancel(1024)

            ServiceHelper.startServiceClassIfNotRunning(
                context,
                DaemonService::class.java.canonicalName.toString(),
                DaemonService::class.java
            )

            val builder = JobInfo.Builder(
                1024,
                ComponentName(
                    context.applicationContext.packageName,
                    JobScheduleService::class.java.name
                )
            )
            // The job runs no sooner than period ms and is due within one second after that, e.g.
            // 60000 gives a 60–61 s window.
            builder.setMinimumLatency(period)
            builder.setOverrideDeadline(period + 1000)
            // 30 s initial backoff.
            builder.setBackoffCriteria(30000, JobInfo.BACKOFF_POLICY_LINEAR)
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)
            // Persisted so the pending job is kept across a device reboot.
            builder.setPersisted(true)

            val id = mJobScheduler.schedule(builder.build())
            // schedule returns RESULT_FAILURE (0) when the job is rejected; the failure is only
            // logged.
            if (id <= 0) {
                LogUtils.w("DaemonCheckHelper", "schedule error！")
            }

        }


        @SuppressLint("CheckResult")
        fun startTomatoService(tomato: Tomato, context: Context, schedule: Schedule?, offStartTime: String) {
            // Returning while the service runs keeps the stored start time of the running lock
            // from being overwritten.
            if (ServiceHelper.isServiceRunning(
                    context.applicationContext,
                    TomatoService::class.java.canonicalName.toString()
                )
            ) {
                return
            }

            PreferenceHelper.getPreferences(context).edit()
                .putString("djkjk77n432kk56b6m5k4", offStartTime)
                .apply()

            // 开一下 TomatoService 界面

            val intent = Intent(context, TomatoService::class.java)
            intent.putExtra("tomato", tomato)
            // schedule may be null and is put into the intent as given.
            intent.putExtra("schedule", schedule)
            ServiceHelper.startServiceIfNotRunning(
                context,
                TomatoService::class.java.canonicalName.toString(),
                intent
            )
        }

        /**
         * Maps a Calendar day constant to the matching weekday flag of the schedule; any other
         * value gives false.
         */
        fun isScheduledOn(dayOfWeek: Int, schedule: Schedule): Boolean {
            when (dayOfWeek) {
                Calendar.SUNDAY -> return schedule.sunday
                Calendar.MONDAY -> return schedule.monday
                Calendar.TUESDAY -> return schedule.tuesday
                Calendar.WEDNESDAY -> return schedule.wednesday
                Calendar.THURSDAY -> return schedule.thursday
                Calendar.FRIDAY -> return schedule.friday
                Calendar.SATURDAY -> return schedule.saturday
            }
            return false
        }
    }
}
