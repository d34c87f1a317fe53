/*
 * A function object passed as a MaterialDialog button callback. Invoking it drops the app from the
 * editor's whiteList by data-class equality and marks the task changed.
 */
package com.ralrotro.silent.lite.mvvm.lock.tomato.edit

import com.afollestad.materialdialogs.MaterialDialog
import com.ralrotro.silent.lite.mvvm.lock.tomato.WhiteApp

/**
 * Confirm callback for a white app that is no longer installed: takes it out of the task.
 */
class WhiteAppDeleteListener(private val app: WhiteApp, private val activity: EditTomatoActivity) :
    (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        activity.whiteList.remove(app)
        activity.changed = true
    }
}
