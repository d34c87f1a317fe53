/*
 * Every public method only picks a duration and passes on to toast, which does the work.
 * showWarning and showError use LENGTH_LONG, and the rest use LENGTH_SHORT.
 */
package com.ralrotro.silent.lite.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Toasts that may be asked for from any thread: off the main thread they are posted to it.
 */
class ToastUtils {
    companion object {
        fun show(context: Context, msg: String?) = toast(context, msg, Toast.LENGTH_SHORT)

        fun showToast(context: Context, msg: String?) = toast(context, msg, Toast.LENGTH_SHORT)

        fun showNormal(context: Context, msg: String?) = toast(context, msg, Toast.LENGTH_SHORT)

        fun showInfo(context: Context, msg: String?) = toast(context, msg, Toast.LENGTH_SHORT)

        fun showSuccess(context: Context, msg: String?) = toast(context, msg, Toast.LENGTH_SHORT)

        fun showWarning(context: Context, msg: String?) = toast(context, msg, Toast.LENGTH_LONG)

        fun showError(context: Context, msg: String?) = toast(context, msg, Toast.LENGTH_LONG)

        private fun toast(context: Context, msg: String?, duration: Int) {
            // The application context is used rather than the caller's, so a toast posted for
            // later does not hold on to an activity.
            val appContext = context.applicationContext
            // A null message is shown as an empty toast rather than failing.
            val show = Runnable { Toast.makeText(appContext, msg.orEmpty(), duration).show() }
            // On the main thread the toast is shown at once; from any other thread it is queued on
            // a main-looper Handler.
            if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
        }
    }
}
