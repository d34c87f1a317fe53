/*
 * Robolectric tests of TomatoService, driven by start(). It writes the session's start time into
 * preferences, then starts the service with the tomato below as its extra, or starts it again on
 * the same controller; moving that time back puts the session in a later segment. The tests read
 * the service's overlay, chips and notice card, feed it an accessibility event, and check that a
 * paid forced quit stops it and that ServiceHelper then holds back a restart by the timestamp
 * preference.
 */
package com.ralrotro.silent.lite.service

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.chip.ChipGroup
import com.ralrotro.silent.lite.MyApp
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.mvvm.lock.tomato.SubTime
import com.ralrotro.silent.lite.mvvm.lock.tomato.Tomato
import com.ralrotro.silent.lite.mvvm.lock.tomato.WhiteApp
import com.ralrotro.silent.lite.utils.PreferenceHelper
import com.ralrotro.silent.lite.utils.ServiceHelper
import com.ralrotro.silent.lite.utils.VibratorActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TomatoServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The tests treat the 25-minute segment as locked and the 5-minute one as rest. So a session
     * begun 26 minutes ago is resting and one begun 31 minutes ago is over; com.music's 1 is the
     * minute the third test runs down.
     */
    private val tomato = Tomato(
        0, "读书", mutableListOf(SubTime(25, 1), SubTime(5, 0)),
        mutableListOf(white("com.reader", 0), white("com.music", 1)),
        true, true, false, false, false, 1, false
    )

    private fun white(pkg: String, maxLen: Int) = WhiteApp(0, 0, pkg, "$pkg.Main", true, maxLen)

    @Before
    fun installWhiteApps() {
        for (pkg in listOf("com.reader", "com.music")) {
            // Registers pkg.Main, the component white() names, so the chip clicks have an activity
            // to start.
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(pkg, "$pkg.Main"))
        }
        // MyApp starts DaemonService at application start, as DaemonCheckTest checks, so without
        // this the last test's nextStartedService would read that one first.
        shadowOf(app).clearStartedServices()
    }

    /** (Re)starts the lock, its session begun minutesAgo. */
    private fun start(minutesAgo: Int, controller: ServiceController<TomatoService>? = null): ServiceController<TomatoService> {
        // start(26) writes a time 26 minutes before now; 60_000L keeps the product in long
        // arithmetic.
        val begin = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() - minutesAgo * 60_000L))
        PreferenceHelper.getPreferences(app).edit().putString("djkjk77n432kk56b6m5k4", begin).commit()
        val intent = Intent(app, TomatoService::class.java).putExtra("tomato", tomato)
        // A given controller keeps the same service instance, so the start command runs again on
        // it instead of on a new service.
        return (controller ?: Robolectric.buildService(TomatoService::class.java, intent).create()).withIntent(intent).startCommand(0, 1)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun lockViewShowsTitleTimeAndChipsUntilTheSegmentsHaveElapsed() {
        val controller = start(0)
        val view = controller.get().containerLayout
        assertTrue(view.isAttachedToWindow)
        assertEquals("读书", view.text(R.id.tv_lock_title))
        assertEquals("锁机中", view.text(R.id.tv_lock_state))
        // 24:5x is allowed as well as 25:00, since seconds may pass between writing the start time
        // and rendering the countdown.
        assertTrue(view.text(R.id.tv_lock_time).matches(Regex("24:5\\d|25:00")))
        assertEquals(2, view.findViewById<ChipGroup>(R.id.white_container).childCount)
        assertEquals(View.VISIBLE, view.visibility)

        start(26, controller) // in the rest segment the phone is free
        assertEquals("休息中", controller.get().containerLayout.text(R.id.tv_lock_state))
        assertEquals(View.GONE, controller.get().containerLayout.visibility)

        // Past both segments the service stops itself and starts VibratorActivity with a positive
        // len extra.
        start(31, controller)
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        val vibrate = shadowOf(app).nextStartedActivity
        assertEquals(VibratorActivity::class.java.name, vibrate.component!!.className)
        assertTrue(vibrate.getLongExtra("len", 0) > 0)
    }

    @Test
    fun chipOpensItsAppAndTheNoticeShowsWhenTheAppStaysAway() {
        val service = start(0).get()
        service.chipList!![0].performClick()
        assertEquals(ComponentName("com.reader", "com.reader.Main"), shadowOf(app).nextStartedActivity.component)

        // No accessibility event is sent, so the app never counts as opened. This polls in real
        // time for currentShouldShowApp to become "-", then idles the main looper to run UI work
        // posted meanwhile.
        val until = System.currentTimeMillis() + 20_000 // the waiter gives the app about 5 s
        while (service.currentShouldShowApp != "-" && System.currentTimeMillis() < until) Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
        val card = service.containerLayout.findViewById<View>(R.id.cv_lock_notice)
        assertEquals(View.VISIBLE, card.visibility)
        assertTrue(service.containerLayout.text(R.id.tv_lock_notice_msg).startsWith("白名单打开失败"))
        card.findViewById<View>(R.id.btn_lock_left).performClick()
        assertEquals(View.GONE, card.visibility)
    }

    @Test
    fun whiteAppInFrontUncoversUntilItsLimitIsUsedUp() {
        val service = start(0).get()
        val chip = service.chipList!![1]
        chip.performClick()
        // A window-state change naming com.music's Main activity, passed through MyAccessibility,
        // makes the clicked app count as in front.
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
        event.packageName = "com.music"
        event.className = "com.music.Main"
        Robolectric.setupService(MyAccessibility::class.java).onAccessibilityEvent(event)
        assertEquals(View.GONE, service.containerLayout.visibility)
        assertTrue(chip.text.endsWith(" 01:00"))

        // 61 s of looper time uses up the one-minute limit: the chip turns to the error color and
        // the overlay covers again. No failure notice shows, since the app did open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(chip.text.endsWith(" 00:00"))
        assertEquals(ContextCompat.getColor(app, R.color.colorError), chip.chipBackgroundColor!!.defaultColor)
        assertEquals(View.VISIBLE, service.containerLayout.visibility)
        assertEquals(View.GONE, service.containerLayout.findViewById<View>(R.id.cv_lock_notice).visibility)
    }

    @Test
    fun forcedQuitEndsTheLockAndHoldsARestartBackFiveSeconds() {
        val controller = start(0)
        val paidAt = System.currentTimeMillis()
        MyApp.getInstance().setForceQuitPayFinish(true)
        // One second of looper time lets the service see the flag, stop itself, clear the flag and
        // record timestamp.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(shadowOf(controller.get()).isStoppedBySelf)
        assertFalse(MyApp.getInstance().isForceQuitPayFinish())
        val prefs = PreferenceHelper.getPreferences(app)
        assertTrue(prefs.getLong("timestamp", 0) >= paidAt)

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val name = TomatoService::class.java.canonicalName!!
        val intent = Intent(activity, TomatoService::class.java)
        // With timestamp at now no service starts. 6000 ms back, past the five seconds in the test
        // name, TomatoService starts.
        prefs.edit().putLong("timestamp", System.currentTimeMillis()).commit()
        ServiceHelper.startServiceIfNotRunning(activity, name, intent)
        assertNull(shadowOf(app).nextStartedService)
        prefs.edit().putLong("timestamp", System.currentTimeMillis() - 6000).commit()
        ServiceHelper.startServiceIfNotRunning(activity, name, intent)
        assertEquals(name, shadowOf(app).nextStartedService.component!!.className)
    }
}
