package com.ralrotro.silent.lite.mvvm

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.ralrotro.silent.lite.AndroidSchedulers
import com.ralrotro.silent.lite.ApiService
import com.ralrotro.silent.lite.BaseActivity
import com.ralrotro.silent.lite.Consumer
import com.ralrotro.silent.lite.HttpMethods
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.Schedulers
import com.ralrotro.silent.lite.net.pojo.VIPPage
import com.ralrotro.silent.lite.utils.PreferenceHelper
import com.ralrotro.silent.lite.utils.ToastUtils
import com.umeng.analytics.MobclickAgent

/** The VIP page: the server's notice and prices (getVipPage). It grants nothing itself. */
class VIPActivity : BaseActivity() {

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip)
        // "channel" is the page that sent the user here, written just before it opened this one.
        val map: MutableMap<String, Any> = HashMap()
        map["channel"] = PreferenceHelper.getPreferences(this).getString("channel", "") ?: ""
        MobclickAgent.onEventObject(applicationContext, "vipPage", map)

        HttpMethods.getInstance().retrofit.create(ApiService::class.java)
            .getVipPage()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    if (it.code == 200) show(it.date) else ToastUtils.showToast(applicationContext, it.message)
                },
                Consumer {
                    it.printStackTrace()
                    ToastUtils.showToast(applicationContext, "加载失败")
                })
    }

    private fun show(page: VIPPage.DateEntity) {
        findViewById<TextView>(R.id.tv_vip_notice).text = page.notice
        val prices = findViewById<LinearLayout>(R.id.ll_vip_prices)
        for (price in page.price.orEmpty()) {
            val row = TextView(this)
            row.text = "${price.days}天  ¥${price.now}  原价¥${price.original}  ${price.priceNotice}"
            row.textSize = 16f
            row.setPadding(0, 12, 0, 12)
            prices.addView(row)
        }
    }

    companion object {
        /**
         * Sends a non-VIP user at the three-task or three-schedule limit here: the "100payFromAll"
         * event and the "channel" preference name what was refused ("3tomato", "3timer"), then the
         * page opens and toast says why.
         */
        fun openAtLimit(activity: Activity, channel: String, toast: String) {
            val map = HashMap<String, Any>()
            map["arg0"] = channel
            MobclickAgent.onEventObject(activity.applicationContext, "100payFromAll", map)
            // The "channel" preference is written before the VIP screen starts, so that screen can
            // read it.
            PreferenceHelper.getPreferences(activity).edit().putString("channel", channel).apply()
            activity.startActivity(Intent(activity, VIPActivity::class.java))
            ToastUtils.showInfo(activity, toast)
        }
    }
}
