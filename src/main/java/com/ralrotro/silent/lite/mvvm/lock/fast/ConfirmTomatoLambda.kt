/*
 * Runs when the start dialog is confirmed. On a worker thread it records the chosen length in the
 * history table, builds a one-segment Tomato from that length and whitelist 0, and stores the
 * current date-time in preferences. Then, on the UI thread, it starts TomatoService with that
 * Tomato and finishes the panel's activity. The database work stays off the main thread, and the
 * service start and finish run only after that work completes.
 */
package com.ralrotro.silent.lite.mvvm.lock.fast

import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import com.ralrotro.silent.lite.MyApp
import com.ralrotro.silent.lite.db.AppDatabase
import com.ralrotro.silent.lite.mvvm.lock.tomato.SubTime
import com.ralrotro.silent.lite.mvvm.lock.tomato.Tomato
import com.ralrotro.silent.lite.service.TomatoService
import com.ralrotro.silent.lite.utils.PreferenceHelper
import com.ralrotro.silent.lite.utils.ServiceHelper
import com.ralrotro.silent.lite.utils.TimeUtils

class ConfirmTomatoLambda(val panel: FastFragment.TomatoStartPanel, val hour: Int, val minute: Int) :
    (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        Thread {
            val db = AppDatabase.getDatabase(MyApp.context)
            val historyDao = db.historyDao()
            // Lengths are keyed in whole minutes: hour 1, minute 30 gives 90. A matching row gets
            // its trend raised by one; otherwise a new row is inserted with trend 1.
            val byTimeLen = historyDao.findByTimeLen(hour * 60 + minute)
            byTimeLen?.apply {
                trend += 1
                historyDao.update(byTimeLen)
            } ?: historyDao.insert(
                History(
                    0,
                    TimeUtils.formatHoursMinutes(hour * 60 + minute).toString(),
                    hour * 60 + minute,
                    System.currentTimeMillis(),
                    1
                )
            )
            val subTimeList = arrayListOf<SubTime>()
            subTimeList.add(SubTime((hour * 60 + minute), 1))
            // The whitelist is read for id 0, the same id that LockClickListener deletes from, so
            // the session uses the stored whitelist.
            val tomato = Tomato(
                0,
                TimeUtils.formatHoursMinutes(hour * 60 + minute).toString(),
                subTimeList,
                db.tomatoDao().getWhiteApps(0),
                true,
                true,
                false,
                false,
                false,
                0,
                true
            )
            TimeUtils.getCurrentDateTime().apply {
                PreferenceHelper.getPreferences(MyApp.context).edit().putString("djkjk77n432kk56b6m5k4", this).apply()
            }
            // 回到主线程启动锁机服务并关闭当前界面
            panel.activity!!.runOnUiThread {
                val intentService = Intent(panel.activity!!, TomatoService::class.java)
                intentService.putExtra("tomato", tomato)
                ServiceHelper.startServiceIfNotRunning(
                    panel.activity!!,
                    TomatoService::class.java.canonicalName.toString(),
                    intentService
                )
                panel.activity!!.finish()
            }
        }.start()
    }
}
