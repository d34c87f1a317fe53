/*
 * Runnable that writes an edited Schedule to the database on whatever thread runs it, then puts it
 * into the fragment's adapter at the given position on the UI thread.
 */
package com.ralrotro.silent.lite.mvvm.lock.schedule

import com.ralrotro.silent.lite.db.AppDatabase
import com.ralrotro.silent.lite.service.DaemonService

internal class SaveScheduleRunnable(var fragment: ScheduleFragment, var schedule: Schedule, var position: Int) : Runnable {
    override fun run() {
        AppDatabase.getDatabase(fragment.activity!!.applicationContext).scheduleDao().update(schedule)
        fragment.activity!!.runOnUiThread {
            fragment.adapter.data[position] = schedule
            fragment.adapter.notifyItemChanged(position)
        }
        // Runs after the database update call returns.
        DaemonService.index = DaemonService.max
    }

}
