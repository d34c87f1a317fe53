package com.ralrotro.silent.lite.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** The lock: shows the lock view while a tomato task runs (filled by the lock-service issue). */
class TomatoService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null
}
