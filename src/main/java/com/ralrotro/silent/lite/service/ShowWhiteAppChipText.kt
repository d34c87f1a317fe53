/*
 * Runnable that relabels the chip at currentWhiteIndex with the app's label, a space, and the
 * formatted maxLen of currentWhite.
 */
package com.ralrotro.silent.lite.service

import android.content.pm.ResolveInfo
import com.ralrotro.silent.lite.utils.TimeUtils

class ShowWhiteAppChipText(
    private val info: ResolveInfo,
    private val service: TomatoService,
    private val topPkg: String
) : Runnable {

    override fun run() {
        // Throws if chipList or currentWhite is null or the index is out of range.
        service.chipList!![service.currentWhiteIndex].chipText = info.activityInfo.loadLabel(
            service.packageManager
        ).toString() + ' ' + TimeUtils.formatElapsedTime(service.currentWhite!!.maxLen)
    }
}
