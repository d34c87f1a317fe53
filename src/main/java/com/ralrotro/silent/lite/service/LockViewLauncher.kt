/*
 * Handles a tap on a white-app chip. It records the package TomatoService should expect in front,
 * launches the app through a PendingIntent, then starts AppShowingWaiter on a new thread so the
 * wait never blocks the main thread.
 */
package com.ralrotro.silent.lite.service

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.ralrotro.silent.lite.mvvm.lock.tomato.WhiteApp

/** A white-app chip's click: opens the app and waits on a worker thread for it to come to the front. */
class LockViewLauncher(val builder: LockViewBuilder, private val app: WhiteApp) : View.OnClickListener {

    override fun onClick(v: View?) {
        val service = builder.service
        // Set before launching, so the front-app report that follows can already match it.
        service.currentShouldShowApp = app.pkg
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(app.pkg, app.mainActivity)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // FLAG_IMMUTABLE exists from Android M on; below that, no extra flag is added.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        try {
            PendingIntentSender(
                PendingIntent.getActivity(service, 0, intent, flags or PendingIntent.FLAG_UPDATE_CURRENT)
            ).run()
        } catch (e: PendingIntent.CanceledException) {
            // The waiter below then shows the failure notice.
            LogUtils.d(e)
        }
        Thread(AppShowingWaiter(this)).start()
    }
}
