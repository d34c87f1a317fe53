/*
 * Handles taps in the installed-apps sheet for the task editor. A tap moves an app into or out of
 * EditTomatoActivity's whiteList and keeps the white_container chip group in step with it. Each
 * chip is tagged with its package name so it can be found again on removal. After either branch,
 * the cell's inWhite is flipped, that cell is redrawn and the task is marked changed.
 */
package com.ralrotro.silent.lite.mvvm.lock.tomato.edit

import android.content.ComponentName
import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.mvvm.lock.tomato.WhiteApp

/**
 * An app of the installed-apps sheet: a tap takes it into the task's white list with a chip, or
 * out of it with its chip.
 */
class AppItemClickListener(private val activity: EditTomatoActivity) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val appInfo = adapter.data[position] as AppInfo
        val container = activity.findViewById<ChipGroup>(R.id.white_container)
        if (appInfo.inWhite) {
            // As the sheet marks them: by launcher activity name.
            for (app in activity.whiteList.filter { it.mainActivity == appInfo.mainActivity }) {
                activity.whiteList.remove(app)
                // findViewWithTag finds the chip by the pkg tag that was set when this listener
                // created it.
                container.removeView(container.findViewWithTag<Chip>(app.pkg))
            }
        } else {
            // tomatoId is set when the task is saved.
            val app = WhiteApp(0, 0, appInfo.pkg, appInfo.mainActivity, false, 0)
            activity.whiteList.add(app)
            val mainIntent = Intent(Intent.ACTION_MAIN)
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            mainIntent.setComponent(ComponentName(app.pkg, app.mainActivity))
            // Querying for this explicit launcher component yields its ResolveInfo, which is
            // handed to the long-press listener for the app's label.
            val info = activity.packageManager.queryIntentActivities(mainIntent, 0)[0]
            val chip = Chip(activity)
            chip.chipText = appInfo.label
            chip.chipIcon = appInfo.icon
            // The tag is the key by which a later tap in the sheet finds and removes this chip.
            chip.tag = app.pkg
            chip.isCheckable = true
            chip.isChecked = app.show
            chip.isCloseIconEnabled = true
            chip.setOnCheckedChangeListener(WhiteAppCheckListener(app, activity))
            chip.setOnCloseIconClickListener(WhiteAppCloseListener(app, chip, activity))
            chip.setOnLongClickListener(WhiteAppLongClickListener(chip, info, app, activity))
            container.addView(chip)
        }
        // This runs after both branches, so the next tap on this cell takes the other branch.
        appInfo.inWhite = !appInfo.inWhite
        adapter.notifyItemChanged(position)
        activity.changed = true
    }
}
