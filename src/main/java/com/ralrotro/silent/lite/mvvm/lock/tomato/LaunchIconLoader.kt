/*
 * Looks up the launcher activity named by one white-list entry of a tomato and shows its icon in
 * an ImageView, falling back to an error drawable when no activity matches.
 */
package com.ralrotro.silent.lite.mvvm.lock.tomato

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import com.ralrotro.silent.lite.R

internal class LaunchIconLoader(
    private val tomato: Tomato,
    private val index: Int,
    private val context: Context,
    private val imageView: ImageView
) :
    Runnable {
    override fun run() {
        val resolveMainIntent = Intent(Intent.ACTION_MAIN)
        resolveMainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        resolveMainIntent.setComponent(
            ComponentName(
                tomato.whiteList!![index].pkg!!,
                tomato.whiteList!![index].mainActivity!!
            )
        )
        // The package manager query runs on the caller's thread; only the ImageView update is
        // posted to the UI thread, which requires context to be an Activity.
        val resolved = context.packageManager.queryIntentActivities(resolveMainIntent, 0)
        (context as Activity).runOnUiThread {
            if (resolved.size > 0) {
                val ri = resolved[0]
                imageView.setImageDrawable(ri.loadIcon(context.packageManager))
            } else {
                imageView.setImageResource(R.drawable.ic_err)
            }
        }
    }

}
