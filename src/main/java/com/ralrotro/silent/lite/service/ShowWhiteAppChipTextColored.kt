/*
 * Runnable that relabels the chip at currentWhiteIndex with the app label and the formatted
 * maxLen, then tints that chip with the error colour.
 */
package com.ralrotro.silent.lite.service

import android.content.pm.ResolveInfo
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.utils.TimeUtils

class ShowWhiteAppChipTextColored(
    private val info: ResolveInfo,
    private val service: TomatoService,
    private val topPkg: String
) : Runnable {

    override fun run() {
        // Throws if chipList or currentWhite is null or the index is out of range.
        service.chipList!![service.currentWhiteIndex].chipText = info.activityInfo.loadLabel(
            service.packageManager
        ).toString() + ' ' + TimeUtils.formatElapsedTime(service.currentWhite!!.maxLen)
        // The background is set after the text, on the same index.
        service.chipList!![service.currentWhiteIndex].setChipBackgroundColorResource(R.color.colorError)
    }
}
