/*
 * Runs when the installed-apps sheet closes. It restores the loading text and the spinner and
 * clears the list, so a reopened sheet shows loading until new data arrives.
 */
package com.ralrotro.silent.lite.mvvm.lock.tomato.edit

import android.content.DialogInterface
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrotro.silent.lite.R

/**
 * Puts the installed-apps sheet back to its loading state, so the next opening starts empty.
 */
class SheetDismissListener(private val sheetView: View) : DialogInterface.OnDismissListener {
    /**
     * Handing the adapter a fresh empty list means no old app rows show before the next load
     * refills it.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        sheetView.findViewById<TextView>(R.id.tv_info).setText(R.string.sheet_apps_loading)
        sheetView.findViewById<ProgressBar>(R.id.pg_apps).visibility = View.VISIBLE
        (sheetView.findViewById<RecyclerView>(R.id.rv_apps).adapter as AppInfoAdapter).setNewData(ArrayList())
    }
}
