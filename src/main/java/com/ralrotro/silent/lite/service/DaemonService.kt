/*
 * Runs a one-second tick on the main thread for as long as the service lives. Every max ticks it
 * starts a fresh thread for the daemon check, so the check never blocks the main thread. The
 * service stays in the foreground and asks the system to restart it after a kill.
 */
package com.ralrotro.silent.lite.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.ralrotro.silent.lite.utils.DaemonCheckHelper

/** Keeps the app alive and runs the daemon check every max ticks of one second. */
class DaemonService : Service() {
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            // With max 30, index goes from 1 to 30 over thirty ticks, so the check starts about
            // every thirty seconds.
            if (++index >= max) {
                index = 0
                Thread { DaemonCheckHelper.checkDaemon(this@DaemonService) }.start()
            }
            handler.postDelayed(this, 1000)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        handler.post(tick)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundNotice(2, "远离手机守护中")
        return START_STICKY
    }

    override fun onDestroy() {
        // Without this, the tick would keep posting itself after the service is gone.
        handler.removeCallbacks(tick)
        super.onDestroy()
    }

    companion object {
        /** Ticks since the last check; setting it to max forces the check at the next tick. */
        @Volatile
        var index = 0
        val max = 30
    }
}
