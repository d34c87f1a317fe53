/*
 * Runs process-wide setup in onCreate: it publishes the application and its context through the
 * companion, initializes Utils, loads the saved forced-quit flag and schedules the periodic daemon
 * check job. The flag is kept in memory and in preferences under the same key, and the setter
 * updates both.
 */
package com.ralrotro.silent.lite

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.Utils
import com.ralrotro.silent.lite.service.JobScheduleService
import com.ralrotro.silent.lite.utils.DaemonCheckHelper
import com.ralrotro.silent.lite.utils.PreferenceHelper

class MyApp : Application() {
    private var forceQuitPayFinish = false

    override fun onCreate() {
        super.onCreate()
        // Set first in onCreate, so code reached from the later steps can already call getInstance
        // or read context.
        instance = this
        context = applicationContext
        Utils.init(this)
        forceQuitPayFinish = PreferenceHelper.getPreferences(this).getBoolean("forceQuitPayFinish", false)
        DaemonCheckHelper.scheduleJob(this, JobScheduleService.PERIOD)
    }

    /** Whether the forced quit of the running lock has been paid. */
    fun isForceQuitPayFinish(): Boolean = forceQuitPayFinish

    fun setForceQuitPayFinish(finish: Boolean) {
        forceQuitPayFinish = finish
        // apply writes the preference asynchronously; this process reads the in-memory copy set
        // just above.
        PreferenceHelper.getPreferences(this).edit().putBoolean("forceQuitPayFinish", finish).apply()
    }

    companion object {
        /** The application context, set when the app starts. */
        lateinit var context: Context

        private lateinit var instance: MyApp

        fun getInstance(): MyApp = instance
    }
}
