/*
 * Builds the full-screen lock view for TomatoService, which then adds it to the window manager.
 * The view holds the title, one chip per white app and, where allowed, the forced-quit button.
 * Each chip gets a LockViewLauncher as its click handler. The chips are handed to the service in
 * white-list order, so an index into the white list also picks the matching chip.
 */
package com.ralrotro.silent.lite.service

import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.google.android.material.chip.Chip
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.mvvm.ForceQuitActivity
import com.ralrotro.silent.lite.mvvm.lock.tomato.Tomato
import com.ralrotro.silent.lite.utils.PreferenceHelper
import com.ralrotro.silent.lite.utils.TimeUtils

class LockViewBuilder(val service: TomatoService) {

    /**
     * Inflates the lock view into service.containerLayout with the tomato's title and one chip per
     * white app (kept in service.chipList, in list order); a chip opens its app. A tomato that
     * allows a break gets the forced-quit button, which asks the stored unlock price.
     */
    fun build(tomato: Tomato): View {
        // A service has no app theme, and Chip needs a Material Components one.
        val context = ContextThemeWrapper(service, R.style.AppTheme)
        // No parent is given because the view becomes a window's root when the service adds it.
        service.containerLayout = LayoutInflater.from(context).inflate(R.layout.view_lock, null)
        service.containerLayout.findViewById<TextView>(R.id.tv_lock_title).text = tomato.title
        val chips = ArrayList<Chip>()
        for (app in tomato.whiteList) {
            val info = service.resolve(app)
            val chip = Chip(context)
            // An app that no longer resolves shows its package name instead. A limited app also
            // shows its maxLen; an app with maxLen 0 shows the name alone.
            chip.text = (info?.loadLabel(service.packageManager) ?: app.pkg).toString() +
                    if (app.maxLen > 0) " " + TimeUtils.formatElapsedTime(app.maxLen) else ""
            chip.chipIcon = info?.loadIcon(service.packageManager)
            chip.setOnClickListener(LockViewLauncher(this, app))
            chips.add(chip)
            service.runOnUiThread(AddLockChip(chip, this))
        }
        service.chipList = chips
        if (tomato.allowBreak) {
            val forceQuit = service.containerLayout.findViewById<View>(R.id.btn_force_quit)
            forceQuit.visibility = View.VISIBLE
            forceQuit.setOnClickListener {
                // A service has no task of its own, so starting an activity from it needs a new
                // task.
                service.startActivity(
                    Intent(service, ForceQuitActivity::class.java)
                        .putExtra("money", PreferenceHelper.getUnlockMoney(service))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
        }
        return service.containerLayout
    }
}
