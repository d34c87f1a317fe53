/*
 * A stateless click handler, so one object serves every help icon. Each tap builds a new rounded
 * dialog with the fixed help text.
 */
package com.ralrotro.silent.lite.mvvm.lock.tomato.edit

import android.view.View
import com.afollestad.materialdialogs.MaterialDialog

/**
 * The help icon: shows how a task is put together.
 */
object HelpClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        MaterialDialog(v.context).cornerRadius(8f).show {
            title(text = "使用说明")
            message(text = "锁机、休息图标各添加一段时间，删除图标去掉上一段；白名单模块内的铅笔图标选择白名单应用。")
        }
    }
}
