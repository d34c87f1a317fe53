/*
 * Runnable wrapper that fires its PendingIntent each time it runs.
 */
package com.ralrotro.silent.lite.service

import android.app.PendingIntent

class PendingIntentSender(val pendingIntent: PendingIntent) : Runnable {
    override fun run() {
        pendingIntent.send()
    }

}
