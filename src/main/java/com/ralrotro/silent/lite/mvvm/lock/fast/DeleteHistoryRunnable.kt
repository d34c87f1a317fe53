package com.ralrotro.silent.lite.mvvm.lock.fast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralrotro.silent.lite.MyApp
import com.ralrotro.silent.lite.db.AppDatabase

/**
 * Deletes the History at position from the database, then removes the same position from the
 * adapter on the UI thread.
 */
class DeleteHistoryRunnable(
    val fragment: FastFragment,
    val adapter: BaseQuickAdapter<*, *>,
    val position: Int
) : Runnable {
    override fun run() {
        val db = AppDatabase.getDatabase(MyApp.context)
        val historyDao = db.historyDao()
        val history = adapter.data[position] as History
        historyDao.delete(history)
        // A fragment that has left meanwhile has no list to update.
        fragment.activity?.runOnUiThread {
            // remove tells the list of the removal itself.
            adapter.remove(position)
        }
    }
}
