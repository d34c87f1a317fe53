/*
 * Starts and stops services only after asking ActivityManager whether a service with the given
 * class name is already running. Both start paths call startForegroundService on API 26 and later
 * when the context is not an Activity, and startService otherwise. The intent-based path also
 * refuses to start TomatoService within 5000 ms of the stored "timestamp" preference.
 * isServiceRunning backs all three entry points, and when the running list is null it reports the
 * service as running, so starts are skipped and a stop is attempted.
 */
package com.ralrotro.silent.lite.utils

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import com.blankj.utilcode.util.LogUtils
import com.ralrotro.silent.lite.service.TomatoService

class ServiceHelper {
    companion object {
        /**
         * start a service if it is not running.
         *
         * @param className the target service's class name
         * @param intent the intent used to start the service.
         */
        fun startServiceIfNotRunning(context: Context, className: String, intent: Intent) {
            if (isServiceRunning(context, className)) return
            LogUtils.d("$className is not running, start it.")

            // On API 26 and later, an Activity context takes the else branch, which is the only
            // branch with the timestamp guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context !is android.app.Activity) {
                context.startForegroundService(intent)
            } else {
                val appContext = context.applicationContext
                // A missing preference reads as 0, so duration becomes the full current time and
                // the guard never fires.
                val lastTimestamp = PreferenceHelper
                    .getPreferences(appContext)
                    .getLong("timestamp", 0)
                val duration = System.currentTimeMillis() - lastTimestamp
                // For example, a timestamp stored 1200 ms ago gives a duration of 1200, which is
                // under 5000, so TomatoService is not started. Other class names are never
                // blocked.
                if (duration < 5000 && className == TomatoService::class.java.canonicalName.toString()) {
                    LogUtils.d("距离上次强制退出只有${System.currentTimeMillis() - lastTimestamp}ms")
                    return
                }
                context.startService(intent)
            }
        }

        /**
         * The running check uses className, not serviceClass. The caller must pass the matching
         * name, and no timestamp guard applies here.
         */
        fun startServiceClassIfNotRunning(
            context: Context,
            className: String,
            serviceClass: Class<out Service>,
        ) {
            if (isServiceRunning(context, className)) return
            LogUtils.d("$className is not running, start it.")

            val intent = Intent(context, serviceClass)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context !is android.app.Activity) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        fun stopServiceIfRunning(
            context: Context,
            serviceName: String,
            serviceClass: Class<*>,
        ) {
            // The check uses serviceName, while the stop intent targets serviceClass.
            if (isServiceRunning(context, serviceName)) {
                context.stopService(Intent(context, serviceClass))
            }
        }

        /**
         * 检测Service是否已经在运行
         */
        fun isServiceRunning(context: Context, className: String): Boolean {
            val activityManager = context.applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Int.MAX_VALUE asks for the whole list. On null, a toast is shown and true is
            // returned.
            val serviceList = activityManager.getRunningServices(Int.MAX_VALUE) ?: run {
                ToastUtils.show(context.applicationContext, "远离手机无法检测当前运行程序")
                return true
            }
            for (serviceInfo in serviceList) {
                // The match is against the fully qualified class name, so short names never match.
                if (serviceInfo.service.className == className) {
                    return true
                }
            }
            return false
        }

    }
}
