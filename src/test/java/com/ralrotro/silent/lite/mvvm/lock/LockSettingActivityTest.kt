/*
 * Checks LockSettingActivity through its views and the preferences they write. The unlock-amount
 * dialog stores a preset, or a typed amount that passes its checks, only on confirm. The
 * daily-limit field and its two checkboxes are read back by DaemonCheckHelper.checkDaemon, which
 * starts a service carrying a Tomato once the counted usage passes the limit. The activity is a
 * field, so each test gets a fresh one with its lifecycle run by setup.
 */
package com.ralrotro.silent.lite.mvvm.lock

import android.app.Dialog
import android.app.usage.UsageStatsManager
import android.view.View
import android.widget.*
import com.ralrotro.silent.lite.AppStarter
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.db.AppDatabase
import com.ralrotro.silent.lite.mvvm.lock.tomato.*
import com.ralrotro.silent.lite.utils.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

@RunWith(RobolectricTestRunner::class)
class LockSettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceHelper.getPreferences(app)
    private val activity = Robolectric.buildActivity(LockSettingActivity::class.java).setup().get()

    @Test
    fun amountDialogStoresAPresetOrACheckedCustomAmount() {
        val money = activity.findViewById<TextView>(R.id.tv_unlock_money)
        // With nothing stored yet, the screen shows 5元.
        assertEquals("5元", money.text.toString())
        fun open(): Dialog {
            activity.findViewById<View>(R.id.ll_unlock_money).performClick()
            return ShadowDialog.getLatestDialog()
        }
        fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

        var dialog = open()
        dialog.click(R.id.tv_20yuan)
        val twenty = dialog.findViewById<TextView>(R.id.tv_20yuan)
        // The chosen preset is marked in the primary colour.
        assertEquals(app.getColor(R.color.colorPrimary), twenty.currentTextColor)
        dialog.click(R.id.btn_unlock_money_confirm)
        assertFalse(dialog.isShowing)
        assertEquals(20, prefs.getInt("unlock_money", 0))
        assertEquals("20元", money.text.toString())

        dialog = open()
        dialog.click(R.id.tv_20yuan)
        val custom = dialog.findViewById<EditText>(R.id.et_customyuan)
        custom.performClick() // the custom amount is chosen: the preset loses its look
        assertEquals(app.getColor(R.color.amountText), dialog.findViewById<TextView>(R.id.tv_20yuan).currentTextColor)
        dialog.click(R.id.btn_unlock_money_confirm)
        assertEquals("请先输入金额", ShadowToast.getTextOfLatestToast())
        custom.setText("123456")
        assertEquals("12345", custom.text.toString()) // at most five digits
        dialog.click(R.id.btn_unlock_money_confirm)
        // 12345 passes the five-digit limit but exceeds 10000, so the dialog stays open and the
        // stored 20 is kept.
        assertEquals("最大金额不能超过10000", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        assertEquals(20, prefs.getInt("unlock_money", 0))

        custom.setText("37")
        dialog.click(R.id.btn_unlock_money_confirm)
        assertFalse(dialog.isShowing)
        assertEquals(37, prefs.getInt("unlock_money", 0))
        assertEquals("37元", money.text.toString())
    }

    @Test
    fun dailyLimitAndItsSwitchesSetHereAreWhatCheckDaemonReads() {
        // Drops the shared instance so this test's white-list row goes into a database opened
        // afresh.
        AppStarter.forgetDatabase()
        AppDatabase.getDatabase(app).tomatoDao()
            .insertWhiteApps(listOf(WhiteApp(0, 0, "com.reader", "com.reader.Main", true, 0)))
        val now = System.currentTimeMillis()
        for ((pkg, minutes) in listOf("com.reader" to 90L, "com.game" to 50L)) {
            // Usage covers the last second: com.reader, which is on the white list, has 90
            // minutes, and com.game, which is not, has 50 minutes. Foreground time is given in
            // milliseconds.
            shadowOf(app.getSystemService(UsageStatsManager::class.java)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName(pkg).setFirstTimeStamp(now - 1000)
                    .setLastTimeStamp(now).setTotalTimeInForeground(minutes * 60_000).build()
            )
        }
        fun check(): Tomato? {
            // Clearing earlier starts makes nextStartedService null when checkDaemon starts
            // nothing, so check then returns null.
            shadowOf(app).clearStartedServices()
            DaemonCheckHelper.checkDaemon(app)
            return shadowOf(app).nextStartedService?.getParcelableExtra("tomato")
        }

        activity.findViewById<EditText>(R.id.et_daily_limit).setText("60")
        activity.findViewById<CheckBox>(R.id.cb_keep_white).isChecked = true
        assertNull(check()) // 50 minutes outside the white list

        activity.findViewById<CheckBox>(R.id.cb_count_white).isChecked = true
        // Counting white-listed time as well gives 90 + 50 = 140 minutes, which is over the 60
        // limit, so a lock starts. Its white list holds the one stored app.
        val tomato = check()!!
        assertEquals("今日已达监督时间", tomato.title)
        assertEquals(listOf("com.reader"), tomato.whiteList.map { it.pkg })
    }
}
