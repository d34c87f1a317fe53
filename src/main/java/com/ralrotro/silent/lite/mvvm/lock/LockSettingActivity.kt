package com.ralrotro.silent.lite.mvvm.lock

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.ralrotro.silent.lite.BaseActivity
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.utils.PreferenceHelper

/**
 * Lock settings: the price of ending a lock early, the daily usage limit in minutes (0 = off) and
 * the two switches of the daily-limit lock, each kept in PreferenceHelper's preferences.
 */
class LockSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_setting)
        val preferences = PreferenceHelper.getPreferences(this)

        val moneyText = findViewById<TextView>(R.id.tv_unlock_money)
        moneyText.text = "${PreferenceHelper.getUnlockMoney(this)}元"
        findViewById<View>(R.id.ll_unlock_money).setOnClickListener {
            PreferenceHelper.showUnlockMoneyDialog(this, moneyText)
        }

        val dailyLimit = findViewById<EditText>(R.id.et_daily_limit)
        val limit = preferences.getInt("jdhcbcjfjhjhtkre", 0)
        if (limit > 0) dailyLimit.setText(limit.toString())
        dailyLimit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                preferences.edit().putInt("jdhcbcjfjhjhtkre", s.toString().toIntOrNull() ?: 0).apply()
            }
        })

        // Checked: white apps count towards the daily limit too (only the launcher is left out).
        bind(R.id.cb_count_white, "juuebbhuskhjnf")
        // Checked: the daily-limit lock lets the global white list through.
        bind(R.id.cb_keep_white, "hjlokjdlkjslkjlkjlkd")
    }

    private fun bind(id: Int, key: String) {
        val preferences = PreferenceHelper.getPreferences(this)
        val box = findViewById<CheckBox>(id)
        box.isChecked = preferences.getBoolean(key, false)
        box.setOnCheckedChangeListener { _, checked -> preferences.edit().putBoolean(key, checked).apply() }
    }
}
