/*
 * Runnable that blocks its thread, polling the service flag that reports the requested app is in
 * front. If the flag never turns true, it posts a notice to the UI thread. It then clears the
 * request state.
 */
package com.ralrotro.silent.lite.service

import com.blankj.utilcode.util.LogUtils

class AppShowingWaiter(
    val launcher: LockViewLauncher
) : Runnable {

    /**
     * Thread.sleep blocks, so this must run off the UI thread.
     */
    override fun run() {

        // Wait up to about 5 seconds for the requested app to come to the foreground
        for (i in 0 until 5000) {
            if (launcher.builder.service.currentShouldShowAppShowing)
                break
            Thread.sleep(1)
        }

        if (!launcher.builder.service.currentShouldShowAppShowing) {
            LogUtils.d("white app did not come to the front")
            launcher.builder.service.runOnUiThread(LockNoticeRunnable(this))
        }

        // The reset runs whether or not the app appeared, so the next launch starts cleared.
        launcher.builder.service.currentShouldShowApp = "-"
        launcher.builder.service.currentShouldShowAppShowing = false
    }
}
