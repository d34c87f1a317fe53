package com.ralrotro.silent.lite.mvvm.lock.schedule.edit

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.Switch
import android.widget.TimePicker
import com.ralrotro.silent.lite.AndroidSchedulers
import com.ralrotro.silent.lite.BaseActivity
import com.ralrotro.silent.lite.Disposable
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.Schedulers
import com.ralrotro.silent.lite.db.AppDatabase
import com.ralrotro.silent.lite.mvvm.lock.schedule.Schedule
import com.ralrotro.silent.lite.mvvm.lock.tomato.Tomato
import com.ralrotro.silent.lite.utils.ToastUtils

/**
 * Edits one Schedule, either a new one or one passed in under the "schedule" extra, and returns it
 * to the caller with result code 200 together with the "item" extra (-1 for a new schedule).
 */
class EditScheduleActivity : BaseActivity() {

    private lateinit var schedule: Schedule
    private var item: Int = -1
    /** The stored tomato tasks, in the order the spinner lists them. */
    private val tomatoes = ArrayList<Tomato>()
    private var tomatoQuery: Disposable? = null

    private fun dayBoxes() = listOf(R.id.cb_sunday, R.id.cb_monday, R.id.cb_tuesday, R.id.cb_wednesday,
        R.id.cb_thursday, R.id.cb_friday, R.id.cb_saturday).map { findViewById<CheckBox>(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_schedule)
        // A missing "schedule" extra means a new schedule: active, 22:00 to 07:00, no weekday yet.
        schedule = intent.getParcelableExtra("schedule")
            ?: Schedule(0, 0, 22, 0, true, false, false, false, false, false, false, false, 0, false, 7, 0)
        item = intent.getIntExtra("item", -1)

        val start = findViewById<TimePicker>(R.id.tp_start)
        val end = findViewById<TimePicker>(R.id.tp_end)
        start.setIs24HourView(true)
        end.setIs24HourView(true)
        start.currentHour = schedule.startHour
        start.currentMinute = schedule.startMinute
        end.currentHour = schedule.endHour
        end.currentMinute = schedule.endMinute
        val days = listOf(schedule.sunday, schedule.monday, schedule.tuesday, schedule.wednesday,
            schedule.thursday, schedule.friday, schedule.saturday)
        dayBoxes().forEachIndexed { i, box -> box.isChecked = days[i] }
        findViewById<Switch>(R.id.switch_validate).isChecked = schedule.validate

        // A time range ends at the end time; a tomato schedule runs the chosen task instead.
        findViewById<RadioGroup>(R.id.rg_mode).setOnCheckedChangeListener { _, checkedId ->
            val tomato = checkedId == R.id.rb_tomato
            findViewById<View>(R.id.ll_end).visibility = if (tomato) View.GONE else View.VISIBLE
            findViewById<Spinner>(R.id.sp_tomato).visibility = if (tomato) View.VISIBLE else View.GONE
        }
        findViewById<RadioButton>(if (schedule.useTomato) R.id.rb_tomato else R.id.rb_time_range).isChecked = true

        tomatoQuery = AppDatabase.getDatabase(this).tomatoDao().getAllTomatosLiveData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                tomatoes.clear()
                tomatoes.addAll(list)
                val spinner = findViewById<Spinner>(R.id.sp_tomato)
                spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, tomatoes.map { it.title })
                val chosen = tomatoes.indexOfFirst { it.id == schedule.tomatoId }
                if (chosen >= 0) spinner.setSelection(chosen)
            }, { ToastUtils.showError(this, it.message) })

        findViewById<View>(R.id.btn_save_schedule).setOnClickListener { saveAndFinish() }
    }

    private fun saveAndFinish() {
        val useTomato = findViewById<RadioButton>(R.id.rb_tomato).isChecked
        // A tomato schedule needs one of the stored tasks; otherwise the screen stays open.
        if (useTomato && tomatoes.isEmpty()) {
            ToastUtils.showToast(this, "请先创建番茄任务")
            return
        }
        val start = findViewById<TimePicker>(R.id.tp_start)
        schedule.startHour = start.currentHour
        schedule.startMinute = start.currentMinute
        schedule.useTomato = useTomato
        if (useTomato) {
            schedule.tomatoId = tomatoes[findViewById<Spinner>(R.id.sp_tomato).selectedItemPosition].id
        } else {
            val end = findViewById<TimePicker>(R.id.tp_end)
            schedule.endHour = end.currentHour
            schedule.endMinute = end.currentMinute
        }
        val days = dayBoxes().map { it.isChecked }
        schedule.sunday = days[0]
        schedule.monday = days[1]
        schedule.tuesday = days[2]
        schedule.wednesday = days[3]
        schedule.thursday = days[4]
        schedule.friday = days[5]
        schedule.saturday = days[6]
        schedule.validate = findViewById<Switch>(R.id.switch_validate).isChecked
        val intent = Intent()
        intent.putExtra("schedule", schedule)
        intent.putExtra("item", item)
        setResult(200, intent)
        finish()
    }

    override fun onDestroy() {
        tomatoQuery?.dispose()
        super.onDestroy()
    }
}
