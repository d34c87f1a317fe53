/*
 * Runnable that, when run, appends its chip to the white_container chip group inside the service's
 * container layout.
 */
package com.ralrotro.silent.lite.service

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.ralrotro.silent.lite.R

class AddLockChip(
    private val chip: Chip,

    private val builder: LockViewBuilder
) : Runnable {

    /**
     * Changes the view hierarchy, so it is meant to run on the UI thread.
     */
    override fun run() {
        (builder.service.containerLayout.findViewById<ChipGroup>(R.id.white_container)).addView(
            chip
        )
    }
}
