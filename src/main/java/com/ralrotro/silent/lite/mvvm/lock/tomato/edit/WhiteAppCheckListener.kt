/*
 * Writes a chip's checked state straight into its WhiteApp, the same object the editor holds in
 * whiteList, and marks the task changed.
 */
package com.ralrotro.silent.lite.mvvm.lock.tomato.edit

import android.widget.CompoundButton
import com.ralrotro.silent.lite.mvvm.lock.tomato.WhiteApp

/**
 * A white app's chip: checked means the app is shown on the lock screen.
 */
class WhiteAppCheckListener(private val app: WhiteApp, private val activity: EditTomatoActivity) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        app.show = isChecked
        activity.changed = true
    }
}
