/*
 * Keeps a lock session running as a foreground service. onStartCommand reads the tomato, places
 * the lock view over every app and starts a once-a-second update on the main thread. Each update
 * finds the current segment from the stored start time and shows or hides the view.
 * MyAccessibility reaches the service through instance and reports each front app to
 * onForegroundApp, which decides whether that app may be seen.
 */
package com.ralrotro.silent.lite.service

import android.app.Service
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.PixelFormat
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.format.DateUtils
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.google.android.material.chip.Chip
import com.ralrotro.silent.lite.MyApp
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.mvvm.lock.tomato.Tomato
import com.ralrotro.silent.lite.mvvm.lock.tomato.WhiteApp
import com.ralrotro.silent.lite.utils.PreferenceHelper
import com.ralrotro.silent.lite.utils.TimeUtils
import com.ralrotro.silent.lite.utils.VibratorActivity
import java.text.SimpleDateFormat

/**
 * The lock: while the tomato's segments run, the lock view covers the screen in each lock segment,
 * except while a white app (or this app) is in front. Started with the extra "tomato" (and
 * "schedule" or "jiandu"); the session start is the stored "djkjk77n432kk56b6m5k4".
 */
class TomatoService : Service() {

    /**
     * Set by LockViewBuilder.build. It must exist before update runs, which onStartCommand ensures
     * by building first.
     */
    lateinit var containerLayout: View

    /** Package of the white app just opened from a chip, "-" when none is awaited. */
    var currentShouldShowApp = "-"

    /**
     * Set once the awaited package comes to the front. It is volatile so that a thread other than
     * the main one sees that write.
     */
    @Volatile
    var currentShouldShowAppShowing = false

    /** The white-app chips, in the order of the tomato's white list. */
    var chipList: MutableList<Chip>? = null
    var currentWhiteIndex = 0

    /** The white app with a usage limit that is in front, else null. */
    var currentWhite: WhiteApp? = null

    private lateinit var tomato: Tomato
    private var startTime = 0L
    private var locking = false
    /**
     * True while this app, or a white app that may still be used, is in front; while true, the
     * lock view stays hidden.
     */
    private var whiteShowing = false
    private var whiteSeconds = 0

    /** Packages whose white app has a usage limit (maxLen counts down to 0 while in front). */
    private var limited = setOf<String>()
    private val handler = Handler(Looper.getMainLooper())
    private val tick = Runnable { update() }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForegroundNotice(1, "锁机中")
        val tomato = intent?.getParcelableExtra<Tomato>("tomato")
        if (tomato == null) {
            stopSelf()
            return START_NOT_STICKY
        }
        this.tomato = tomato
        instance = this
        // A stored start keeps the session's progress across restarts; without one, the session
        // starts now. The text must match the pattern below or parse throws.
        val start = PreferenceHelper.getPreferences(this).getString("djkjk77n432kk56b6m5k4", null)
            ?: TimeUtils.getCurrentDateTime()
        startTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start)!!.time
        limited = tomato.whiteList.filter { it.maxLen > 0 }.map { it.pkg }.toSet()

        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        // A second start replaces the old overlay instead of stacking another on top.
        if (this::containerLayout.isInitialized) windowManager.removeView(containerLayout)
        windowManager.addView(
            LockViewBuilder(this).build(tomato),
            WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT
            )
        )
        // Drops any pending tick so only one chain of updates runs; update then posts the next
        // tick itself.
        handler.removeCallbacks(tick)
        update()
        // After a kill, the system restarts the service with the same intent, so the tomato comes
        // back too.
        return START_REDELIVER_INTENT
    }

    /** Once a second: ends the lock when the forced quit is paid or every segment has elapsed. */
    private fun update() {
        if (MyApp.getInstance().isForceQuitPayFinish()) {
            MyApp.getInstance().setForceQuitPayFinish(false)
            PreferenceHelper.getPreferences(this).edit().putLong("timestamp", System.currentTimeMillis()).apply()
            stopSelf()
            return
        }
        // Elapsed time is walked through the segments in order. Example: segments of 25 and 5
        // minutes with 27 minutes gone. 27 is not below 25, so 25 is taken off. The 2 minutes left
        // fall in the 5-minute segment, a rest, with 3:00 to show.
        var elapsed = System.currentTimeMillis() - startTime
        for (subTime in tomato.subTimeList) {
            val len = subTime.time * 60 * 1000L
            if (elapsed < len) {
                locking = subTime.type == 1
                containerLayout.findViewById<TextView>(R.id.tv_lock_state).text = if (locking) "锁机中" else "休息中"
                containerLayout.findViewById<TextView>(R.id.tv_lock_time).text =
                    DateUtils.formatElapsedTime((len - elapsed) / 1000)
                countWhiteUse()
                cover()
                handler.postDelayed(tick, 1000)
                return
            }
            elapsed -= len
        }
        // Every segment has run out, so VibratorActivity is started with len 2 and the lock ends.
        startActivity(
            Intent(this, VibratorActivity::class.java).putExtra("len", 2L).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
        stopSelf()
    }

    /** A limited white app in front uses up one minute of its maxLen per minute. */
    private fun countWhiteUse() {
        val white = currentWhite ?: return
        // whiteSeconds counts only while the app shows. At the sixtieth second it resets and one
        // is taken off maxLen.
        if (!whiteShowing || ++whiteSeconds < 60) return
        whiteSeconds = 0
        // Reporting the same app again makes onForegroundApp check the new maxLen; at 0, the app
        // no longer keeps the lock view hidden.
        white.maxLen--
        onForegroundApp(white.pkg)
    }

    private fun cover() {
        containerLayout.visibility = if (locking && !whiteShowing) View.VISIBLE else View.GONE
    }

    /** Told by MyAccessibility which app came to the front. */
    fun onForegroundApp(pkg: String) {
        if (pkg == currentShouldShowApp) currentShouldShowAppShowing = true
        val index = tomato.whiteList.indexOfFirst { it.pkg == pkg }
        val app = tomato.whiteList.getOrNull(index)
        val limit = app != null && pkg in limited
        // This app itself always counts as allowed. A white app counts too unless it is limited
        // and its maxLen is used up. Example: a limited app with maxLen 0 comes to the front, so
        // whiteShowing is false and, in a lock segment, the view covers it.
        whiteShowing = pkg == packageName || (app != null && (!limit || app.maxLen > 0))
        currentWhite = if (limit) app else null
        currentWhiteIndex = index
        // Only a limited app's chip is updated, with one of two runnables picked by whether the
        // app may still be used.
        val info = if (limit) resolve(app!!) else null
        if (info != null) {
            runOnUiThread(
                if (whiteShowing) ShowWhiteAppChipText(info, this, pkg)
                else ShowWhiteAppChipTextColored(info, this, pkg)
            )
        }
        cover()
    }

    fun resolve(app: WhiteApp): ResolveInfo? =
        packageManager.resolveActivity(Intent().setClassName(app.pkg, app.mainActivity), 0)

    fun runOnUiThread(action: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else handler.post(action)
    }

    override fun onDestroy() {
        handler.removeCallbacks(tick)
        if (this::containerLayout.isInitialized) {
            (getSystemService(WINDOW_SERVICE) as WindowManager).removeView(containerLayout)
        }
        instance = null
        super.onDestroy()
    }

    companion object {
        /** The running lock, if any. */
        var instance: TomatoService? = null
    }
}
