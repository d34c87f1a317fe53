/*
 * Handles taps on child views of a schedule row and refuses any change while TomatoService is
 * running. A tap on the more icon opens a popup menu whose copy, delete and edit entries all act
 * on the Schedule at the tapped adapter position. Copy and delete first ask for confirmation in a
 * dialog. Delete removes the database row on a background thread, then removes the adapter item on
 * the UI thread. Edit passes the schedule and its position to EditScheduleActivity with request
 * code 1001.
 */
package com.ralrotro.silent.lite.mvvm.lock.schedule

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.db.AppDatabase
import com.ralrotro.silent.lite.mvvm.VIPActivity
import com.ralrotro.silent.lite.mvvm.lock.schedule.edit.EditScheduleActivity
import com.ralrotro.silent.lite.service.TomatoService
import com.ralrotro.silent.lite.utils.PreferenceHelper
import com.ralrotro.silent.lite.utils.ServiceHelper
import com.ralrotro.silent.lite.utils.ToastUtils

internal class ItemChildClickListener(var fragment: ScheduleFragment) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // This check runs before the view id is looked at, so every child click is blocked while
        // the service runs, not only clicks on the more icon.
        if (ServiceHelper.isServiceRunning(fragment.activity!!.applicationContext, TomatoService::class.java.canonicalName.toString())) {
            ToastUtils.showError(fragment.activity!!, "锁机任务运行中，禁止修改配置")
            return
        }

        // Child clicks on any other view id fall through and do nothing.
        if (view.id == R.id.iv_more_schedule) {
            val popup = PopupMenu(fragment.activity!!, view)
            popup.menuInflater.inflate(R.menu.pop_menu, popup.menu)
            popup.show()
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.copy -> {
                        MaterialDialog(fragment.activity!!).cornerRadius(8f).show {
                            title(text = "复制")
                            message(text = "将整个番茄任务复制一份，包括时间、白名单等。")
                            positiveButton(text = "确定") {
                                // Non-VIP users may keep at most three schedules
                                if (!PreferenceHelper.isVip(fragment.activity!!) && AppDatabase.getDatabase(fragment.activity!!).scheduleDao().count() >= 3) {
                                    // The count is read when the button is pressed. For example, a
                                    // non-VIP user with three stored schedules is sent to the VIP
                                    // screen and nothing is inserted.
                                    VIPActivity.openAtLimit(fragment.activity!!, "3timer", "VIP可创建3个以上定时任务")
                                } else {
                                    // The stored row count is not checked again here, so a VIP
                                    // user can copy without limit.
                                    fragment.insertSchedule(adapter.data[position] as Schedule)
                                    ToastUtils.showSuccess(fragment.activity!!, "复制成功")
                                }
                            }
                            negativeButton(text = "取消")
                        }
                    }
                    R.id.delete -> {
                        MaterialDialog(fragment.activity!!).cornerRadius(8f).show {
                            title(text = "警告")
                            message(text = "确定要删除该定时吗？")
                            positiveButton(text = "删除") {
                                // The database delete runs off the UI thread. Only the adapter
                                // changes are posted back through runOnUiThread, because views
                                // must be changed on the UI thread.
                                Thread {
                                    AppDatabase.getDatabase(fragment.activity!!.applicationContext).scheduleDao().delete(adapter.data[position] as Schedule)
                                    fragment.activity!!.runOnUiThread {
                                        // The position captured at click time is used both to
                                        // remove the item and to notify the adapter, so the list
                                        // and the animation stay in step.
                                        fragment.adapter.data.removeAt(position)
                                        fragment.adapter.notifyItemRemoved(position)
                                    }
                                }.start()

                                // This toast appears at once, before the background delete has
                                // finished.
                                ToastUtils.showSuccess(fragment.activity!!, "删除成功")
                            }
                            negativeButton(text = "取消")
                        }
                    }
                    R.id.edit -> {
                        val intent = Intent(fragment.activity!!, EditScheduleActivity::class.java)
                        val schedule = adapter.data[position] as Schedule
                        intent.putExtra("schedule", schedule)
                        // The position travels as "item" so the edited result can be matched to
                        // its row.
                        intent.putExtra("item", position)
                        fragment.startActivityForResult(intent, 1001)
                    }
                }
                // Returning true marks every menu item click as handled.
                true
            }
        }
    }
}
