/*
 * Keeps the WhiteApp and its chip from the moment the chip is made, so removal needs no tag
 * lookup. The app comes out of whiteList, and the chip comes out of white_container.
 */
package com.ralrotro.silent.lite.mvvm.lock.tomato.edit

import android.view.View
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.mvvm.lock.tomato.WhiteApp

/**
 * The close icon of a white app's chip: takes the app out of the task and its chip off the screen.
 */
class WhiteAppCloseListener(private val app: WhiteApp, private val chip: Chip, private val activity: EditTomatoActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // remove relies on data-class equality, so it drops the first entry whose fields are all
        // equal to app's.
        activity.whiteList.remove(app)
        activity.findViewById<ChipGroup>(R.id.white_container).removeView(chip)
        activity.changed = true
    }
}
