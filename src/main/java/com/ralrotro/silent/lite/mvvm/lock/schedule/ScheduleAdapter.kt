package com.ralrotro.silent.lite.mvvm.lock.schedule

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.db.AppDatabase
import com.ralrotro.silent.lite.mvvm.lock.tomato.Tomato
import com.ralrotro.silent.lite.utils.TimeUtils

/**
 * Binds one Schedule per row. The context must be an Activity, because the database lookup below
 * posts its result back through runOnUiThread.
 */
class ScheduleAdapter(context: Context, layoutRes: Int, list: List<Schedule>) :
    BaseQuickAdapter<Schedule, BaseViewHolder>(layoutRes, list) {
    private var appContext: Context = context

    @SuppressLint("CheckResult")
    override fun convert(helper: BaseViewHolder, item: Schedule) {
        helper.addOnClickListener(R.id.iv_more_schedule)
        helper.getView<TextView>(R.id.tv_time).text =
            "开始时间：" + TimeUtils.formatClock(item.startHour, item.startMinute)
        if (item.useTomato) {
            // The tomato lookup runs off the main thread. tv_tomato is filled in later, when the
            // result is posted back.
            val thread = Thread(Runnable {
                // Gives null when no tomato has this tomatoId. That case shows "无".
                val tomato: Tomato? = AppDatabase.getDatabase(getContext()).tomatoDao().getTomato(item.tomatoId)
                (getContext() as Activity).runOnUiThread {
                    if (tomato == null) {
                        helper.getView<TextView>(R.id.tv_tomato).text = "番茄任务：无"
                    } else {
                        helper.getView<TextView>(R.id.tv_tomato).text =
                            "番茄任务：" + tomato.title
                    }
                }
            })

            thread.start()
        } else {
            // Compares minutes since midnight. For example, start 22:30 is 1350 and end 07:00 is
            // 420, so the end time is labelled 次日. Equal start and end times also count as the
            // next day.
            if (item.startHour * 60 + item.startMinute < item.endHour * 60 + item.endMinute) {
                helper.getView<TextView>(R.id.tv_tomato).text =
                    "结束时间：" + TimeUtils.formatClock(item.endHour, item.endMinute)
            } else {
                helper.getView<TextView>(R.id.tv_tomato).text =
                    "结束时间：次日 " + TimeUtils.formatClock(item.endHour, item.endMinute)
            }
        }
        // Every weekday sets a colour in both branches, so a recycled row never keeps the colour
        // from the schedule it showed before.
        if (item.sunday) {
            helper.getView<TextView>(R.id.tv_sunday)
                .setTextColor(appContext.resources.getColor(R.color.colorThirdText))
        } else {
            helper.getView<TextView>(R.id.tv_sunday)
                .setTextColor(appContext.resources.getColor(R.color.colorUnselectedText))
        }
        if (item.monday) {
            helper.getView<TextView>(R.id.tv_monday)
                .setTextColor(appContext.resources.getColor(R.color.colorThirdText))
        } else {
            helper.getView<TextView>(R.id.tv_monday)
                .setTextColor(appContext.resources.getColor(R.color.colorUnselectedText))
        }
        if (item.tuesday) {
            helper.getView<TextView>(R.id.tv_tuesday)
                .setTextColor(appContext.resources.getColor(R.color.colorThirdText))
        } else {
            helper.getView<TextView>(R.id.tv_tuesday)
                .setTextColor(appContext.resources.getColor(R.color.colorUnselectedText))
        }
        if (item.wednesday) {
            helper.getView<TextView>(R.id.tv_wednesday)
                .setTextColor(appContext.resources.getColor(R.color.colorThirdText))
        } else {
            helper.getView<TextView>(R.id.tv_wednesday)
                .setTextColor(appContext.resources.getColor(R.color.colorUnselectedText))
        }
        if (item.thursday) {
            helper.getView<TextView>(R.id.tv_thursday)
                .setTextColor(appContext.resources.getColor(R.color.colorThirdText))
        } else {
            helper.getView<TextView>(R.id.tv_thursday)
                .setTextColor(appContext.resources.getColor(R.color.colorUnselectedText))
        }
        if (item.friday) {
            helper.getView<TextView>(R.id.tv_friday)
                .setTextColor(appContext.resources.getColor(R.color.colorThirdText))
        } else {
            helper.getView<TextView>(R.id.tv_friday)
                .setTextColor(appContext.resources.getColor(R.color.colorUnselectedText))
        }
        if (item.saturday) {
            helper.getView<TextView>(R.id.tv_saturday)
                .setTextColor(appContext.resources.getColor(R.color.colorThirdText))
        } else {
            helper.getView<TextView>(R.id.tv_saturday)
                .setTextColor(appContext.resources.getColor(R.color.colorUnselectedText))
        }
        if (item.validate) {
            helper.getView<TextView>(R.id.tv_valid).text = "已激活"
            helper.getView<TextView>(R.id.tv_valid)
                .setBackgroundColor(appContext.resources.getColor(R.color.colorAccent))
        } else {
            helper.getView<TextView>(R.id.tv_valid).text = "未激活"
            helper.getView<TextView>(R.id.tv_valid)
                .setBackgroundColor(appContext.resources.getColor(R.color.colorTextBackground))
        }
    }

    fun getContext(): Context {
        return appContext
    }

    /**
     * Replaces the context used for colours, database access and the Activity cast.
     */
    fun setContext(context: Context) {
        appContext = context
    }
}
