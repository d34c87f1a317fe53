/*
 * Feeds the installed-apps sheet's list through BaseQuickAdapter, which calls convert once for
 * each bound cell with that cell's AppInfo.
 */
package com.ralrotro.silent.lite.mvvm.lock.tomato.edit

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrotro.silent.lite.R

/**
 * Binds one AppInfo per cell of the installed-apps sheet: icon, label and, for a whitelisted app,
 * the in-whitelist mark.
 */
class AppInfoAdapter(context: Context, layoutRes: Int, list: List<AppInfo>) :
    BaseQuickAdapter<AppInfo, BaseViewHolder>(layoutRes, list) {

    override fun convert(helper: BaseViewHolder, item: AppInfo) {
        helper.getView<ImageView>(R.id.iv_app_icon).setImageDrawable(item.icon)
        helper.getView<TextView>(R.id.tv_app_label).text = item.label
        // INVISIBLE keeps the mark's space, unlike GONE, so the cell's layout does not shift.
        // Cells are recycled, so both states must be set on every bind.
        helper.getView<ImageView>(R.id.iv_in_white).visibility = if (item.inWhite) View.VISIBLE else View.INVISIBLE
    }
}
