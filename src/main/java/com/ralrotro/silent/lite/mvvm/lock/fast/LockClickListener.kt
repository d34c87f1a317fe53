/*
 * Refuses with a toast while TomatoService is running. Otherwise it shows the sheet and, on a
 * worker thread, lists every launcher activity sorted by label, flagging each one whose activity
 * name matches a whitelist entry. It then checks each whitelist entry against the installed
 * launchers and, on the UI thread, offers a dialog to delete any entry that no longer resolves.
 * Last, it fills rv_apps with the built list and hides the progress bar. Package queries and icon
 * loading run off the main thread; only view and dialog work is posted back.
 */
package com.ralrotro.silent.lite.mvvm.lock.fast

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.db.AppDatabase
import com.ralrotro.silent.lite.mvvm.lock.tomato.edit.AppInfo
import com.ralrotro.silent.lite.mvvm.lock.tomato.edit.AppInfoAdapter
import com.ralrotro.silent.lite.service.TomatoService
import com.ralrotro.silent.lite.utils.ServiceHelper
import com.ralrotro.silent.lite.utils.ToastUtils
import java.util.ArrayList
import java.util.Collections

/**
 * Opens the bottom sheet of launchable apps and marks the ones already in the whitelist held by
 * whiteAppAdapter.
 */
class LockClickListener(
    private val fragment: FastFragment,
    private val dialog: BottomSheetDialog,
    private val view: View
) :
    View.OnClickListener {
    override fun onClick(it: View?) {
        if (ServiceHelper.isServiceRunning(
                fragment.activity!!.applicationContext,
                TomatoService::class.java.canonicalName.toString()
            )
        ) {
            ToastUtils.showToast(
                fragment.activity!!.applicationContext,
                "锁机任务运行中，请稍后再试"
            )
            return
        }
        dialog.show()
        // Filled only by the worker thread and handed to the adapter once, after the loop ends.
        val list = ArrayList<AppInfo>()
        // Taken while the fragment is shown: the worker keeps it even if the fragment leaves.
        val activity = fragment.activity!!
        Thread {
            val packageManager: PackageManager
            val main = Intent(Intent.ACTION_MAIN)
            main.addCategory(Intent.CATEGORY_LAUNCHER)
            val res = activity.packageManager.queryIntentActivities(main, 0)
            packageManager = activity.packageManager
            // Sorting in place orders the apps by their shown label, using the same package
            // manager.
            Collections.sort(res, ResolveInfo.DisplayNameComparator(packageManager))
            for (app in res) {
                // Matching uses the activity class name alone, so an app counts as whitelisted
                // when any entry has that name.
                val exit = fragment.whiteAppAdapter.data.any {
                    app.activityInfo.name == it.mainActivity
                }
                val appInfo =
                    AppInfo(
                        app.activityInfo.packageName,
                        app.activityInfo.name,
                        app.loadIcon(activity.packageManager),
                        app.loadLabel(activity.packageManager).toString(),
                        exit
                    )
                list.add(appInfo)
            }
            //判断白名单APP是否已不在手机上，并询问是否删除
            for (app in fragment.whiteAppAdapter.data) {
                val main = Intent(Intent.ACTION_MAIN)
                main.addCategory(Intent.CATEGORY_LAUNCHER)
                // An explicit component narrows the query to this one activity, so an empty result
                // means it is no longer installed or no longer launchable.
                main.component =
                    ComponentName(app.pkg!!, app.mainActivity!!)
                val res = activity.packageManager.queryIntentActivities(main, 0)
                if (res.size == 0) {
                    fragment.activity?.runOnUiThread {
                        MaterialDialog(activity)
                            .cornerRadius(8f)
                            .title(null, "删除白名单APP")
                            .message(null, "检测到您手机上没有包名为${app.pkg}的白名单APP，是否将此白名单APP删除？")
                            .positiveButton(null, "删除") {
                                // Deletes from whitelist 0 in the database only; the entry stays
                                // in whiteAppAdapter's shown data.
                                AppDatabase.getDatabase(activity)
                                    .tomatoDao().deleteWhiteApp(0, app.pkg!!, app.mainActivity!!)
                            }
                            .negativeButton(null, "取消", null)
                            .show()
                    }
                }
            }
            // Posted after any removal dialogs, so the list appears only once the whole scan
            // finishes; if the fragment has left, nothing is shown.
            fragment.activity?.runOnUiThread {
                view.findViewById<TextView>(R.id.tv_info).text =
                    "已装软件列表"
                view.findViewById<ProgressBar>(R.id.pg_apps).visibility = View.GONE
                (view.findViewById<RecyclerView>(R.id.rv_apps).adapter as AppInfoAdapter).setNewData(
                    list
                )
                (view.findViewById<RecyclerView>(R.id.rv_apps).adapter as AppInfoAdapter).notifyDataSetChanged()
            }
        }.start()
    }
}
