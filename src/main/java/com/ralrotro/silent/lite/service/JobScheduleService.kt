/*
 * Runs as a scheduled job that does the daemon check off the main thread. It then reports the job
 * done and schedules the next run PERIOD later, so each run chains to the next.
 */
package com.ralrotro.silent.lite.service

import android.app.job.JobParameters
import android.app.job.JobService
import com.ralrotro.silent.lite.utils.DaemonCheckHelper

/** The scheduled job 1024: runs the daemon check, then schedules the next run. */
class JobScheduleService : JobService() {

    override fun onStartJob(params: JobParameters?): Boolean {
        Thread {
            DaemonCheckHelper.checkDaemon(this)
            jobFinished(params, false)
            DaemonCheckHelper.scheduleJob(this, PERIOD)
        }.start()
        // Returns true because the work goes on in the thread; the job stays open until
        // jobFinished is called.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean = false

    companion object {
        /** Milliseconds between two runs. */
        const val PERIOD = 60 * 1000L
    }
}
