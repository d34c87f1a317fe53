/*
 * Edits a whitelisted app's usage limit from its chip. A long press fills the dialog's hour and
 * minute fields from maxLen. Save writes the fields back as minutes, retitles the chip with the
 * app label plus the formatted limit, and switches the chip's colour to show whether a limit is
 * set.
 */
package com.ralrotro.silent.lite.mvvm.lock.tomato.edit

import android.content.pm.ResolveInfo
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.google.android.material.chip.Chip
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.mvvm.lock.tomato.WhiteApp
import com.ralrotro.silent.lite.utils.TimeUtils

/**
 * Long press on a white app's chip: asks how long the app may be used during the task (maxLen in
 * minutes, 0 for no limit) and shows it on the chip the way the editor does.
 */
class WhiteAppLongClickListener(
    private val chip: Chip,
    private val info: ResolveInfo,
    private val app: WhiteApp,
    private val activity: EditTomatoActivity
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val view = LayoutInflater.from(activity).inflate(R.layout.content_material_dialog, null)
        // Only a positive limit fills the fields, so with 0 they stay empty. For example, maxLen
        // 135 shows hour 2 and minute 15.
        if (app.maxLen > 0) {
            view.findViewById<EditText>(R.id.et_hour).setText((app.maxLen / 60).toString())
            view.findViewById<EditText>(R.id.et_minute).setText((app.maxLen % 60).toString())
        }
        MaterialDialog(activity).cornerRadius(8f).show {
            title(text = "可使用时长")
            customView(R.layout.content_material_dialog, view)
            positiveButton(text = "保存") {
                // Traced through Save: hour 1 and minute 30 give maxLen 90, while an empty hour
                // with minute 0 gives 0, which removes the limit.
                val hour = view.findViewById<EditText>(R.id.et_hour).text.toString()
                val minute = view.findViewById<EditText>(R.id.et_minute).text.toString()
                // An empty field counts as 0; 0 in both removes the limit.
                app.maxLen = (if ("" == hour) 0 else hour.toInt()) * 60 + (if ("" == minute) 0 else minute.toInt())
                // The title is rebuilt from the app's label on every save, so an old limit suffix
                // never remains.
                var chipTitle = "${info.loadLabel(activity.packageManager)}"
                if (app.maxLen > 0) {
                    chipTitle = "$chipTitle ${TimeUtils.formatElapsedTime(app.maxLen)}"
                    chip.setChipBackgroundColorResource(R.color.colorOldAccent)
                } else {
                    chip.setChipBackgroundColorResource(com.google.android.material.R.color.mtrl_chip_background_color)
                }
                chip.chipText = chipTitle
                activity.changed = true
            }
            negativeButton(text = "取消")
        }
        // Returning true consumes the long press, so no click is delivered after it.
        return true
    }
}
