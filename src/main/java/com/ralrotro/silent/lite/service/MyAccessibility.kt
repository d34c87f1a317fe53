/*
 * Receives window changes from the system and passes the package of each activity that comes to
 * the front to the running TomatoService.
 */
package com.ralrotro.silent.lite.service

import android.accessibilityservice.AccessibilityService
import android.content.ComponentName
import android.content.pm.PackageManager
import android.view.accessibility.AccessibilityEvent

/** Tells the running lock which app came to the front. */
class MyAccessibility : AccessibilityService() {

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        if (event?.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) return
        val pkg = event.packageName?.toString() ?: return
        // Only an activity is an app in front; dialogs, keyboards and toasts send this event too.
        try {
            // Throws NameNotFoundException when the class is not an activity of that package,
            // which drops the event; a null class name drops it too.
            packageManager.getActivityInfo(ComponentName(pkg, event.className?.toString() ?: return), 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return
        }
        // When no lock is running, there is nothing to tell.
        TomatoService.instance?.onForegroundApp(pkg)
    }

    override fun onInterrupt() {}
}
