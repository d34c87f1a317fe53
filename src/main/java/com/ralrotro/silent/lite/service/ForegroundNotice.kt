/*
 * Gives the lock and daemon services the foreground notification they must show. Each service
 * passes its own id, 1 and 2, so both notices can stand at the same time.
 */
package com.ralrotro.silent.lite.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.ralrotro.silent.lite.R

/**
 * Puts the service in the foreground with a plain notification, as a service started with
 * startForegroundService must do within a few seconds.
 */
internal fun Service.startForegroundNotice(id: Int, text: String) {
    val channel = "silent_lite"
    // Channels exist from Android O on. Creating a channel that already exists changes nothing, so
    // repeat calls on each start only keep the same channel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            NotificationChannel(channel, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
        )
    }
    startForeground(
        id, NotificationCompat.Builder(this, channel)
            .setSmallIcon(android.R.drawable.ic_lock_lock)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(text)
            .build()
    )
}
