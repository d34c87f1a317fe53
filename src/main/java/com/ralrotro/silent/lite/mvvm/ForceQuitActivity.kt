/*
 * Runs a payment step as a nearly invisible activity that shows only a non-cancelable dialog with
 * two payment choices. The price comes from the "money" extra and is saved in preferences before
 * the user picks a choice. The Alipay choice creates an order on the server and runs the SDK
 * payment on a worker thread. That thread passes its result map to mHandler on the main thread,
 * which confirms the payment with the server and marks it finished in preferences and in MyApp.
 * The WeChat choice creates an order and sends a payment request built from its fields. Every
 * outcome ends with finish().
 */
package com.ralrotro.silent.lite.mvvm

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.alipay.sdk.app.PayTask
import com.ralrotro.silent.lite.BaseActivity
import com.ralrotro.silent.lite.ApiService
import com.ralrotro.silent.lite.AndroidSchedulers
import com.ralrotro.silent.lite.Consumer
import com.ralrotro.silent.lite.HttpMethods
import com.ralrotro.silent.lite.MyApp
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.Schedulers
import com.afollestad.materialdialogs.customview.customView
import com.ralrotro.silent.lite.utils.PayResult
import com.ralrotro.silent.lite.utils.PreferenceHelper
import com.ralrotro.silent.lite.utils.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

class ForceQuitActivity : BaseActivity() {
    private val SDK_PAY_FLAG = 1
    /**
     * The Handler is built without an explicit Looper while the activity is being constructed, so
     * it handles messages on that thread, and the payment thread relies on this to get back to the
     * UI.
     */
    val mHandler: Handler = Handler(Handler.Callback { msg ->
        if (msg.what == SDK_PAY_FLAG) {
            // The payment thread puts the map returned by payV2 in msg.obj, and PayResult reads
            // resultStatus from it.
            val payResult = PayResult(msg.obj as Map<String, String>)
            val resultStatus = payResult.resultStatus
            // Only the status "9000" leads to the server notification. Any other status shows a
            // failure toast and finishes.
            when (resultStatus) {
                "9000" -> {
                    HttpMethods.getInstance().retrofit.create(ApiService::class.java)
                        .notifyForceQuitPaid()
                        .subscribeOn(
                            Schedulers.io()
                        )
                        .observeOn(
                            AndroidSchedulers.mainThread()
                        )
                        .subscribe(
                            Consumer {
                                // The paid state is recorded only when the server answers with
                                // code 200. Otherwise the server message is shown, and the
                                // activity finishes in both cases.
                                if (it.code == 200) {
                                    val map: MutableMap<String, String> = HashMap()
                                    map["type"] = "alipay"

                                    // The analytics value is the stored priceNow, for example
                                    // 100000 for the default money of 1000. It falls back to 0 if
                                    // the key was never written.
                                    MobclickAgent.onEventValue(
                                        this@ForceQuitActivity,
                                        "002pay",
                                        map,
                                        PreferenceHelper.getPreferences(
                                            applicationContext
                                        ).getInt(
                                            "priceNow",
                                            0
                                        )
                                    )
                                    // The flag is written both to preferences and to MyApp, so the
                                    // paid state holds after a restart and also within the running
                                    // process.
                                    PreferenceHelper.getPreferences(applicationContext)
                                        .edit().putBoolean("forceQuitPayFinish", true).apply()
                                    MyApp.getInstance().setForceQuitPayFinish(true)

                                } else {
                                    ToastUtils.showToast(applicationContext, it.message)
                                }
                                finish()

                            },
                            Consumer {
                                // If the notification call fails, the error is only logged and the
                                // activity finishes, which leaves both paid flags unset.
                                it.printStackTrace()
                                finish()
                            })
                }
                else -> {
                    ToastUtils.showToast(
                        applicationContext,
                        "支付失败"
                    )
                    finish()
                }
            }
        }
        // Returning true marks every message as handled, including messages whose what is not
        // SDK_PAY_FLAG.
        true
    })


    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Publishes this activity in the companion's private instance, which onDestroy clears
        // again.
        instance = this;
        val window: Window = this.window
        window.setGravity(Gravity.TOP or Gravity.START);
        val params: WindowManager.LayoutParams = window.attributes
        val decorView: View = window.decorView
        // These layout flags let content extend under the status and navigation bars, which are
        // made transparent just below.
        decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        params.apply {
            // 以下属性在Layout_Gravity起作用
            x = 0
            y = 0
            // A 1x1 window at x = y = 0 keeps the activity's own surface practically invisible, so
            // only the dialog is seen.
            height = 1
            width = 1
        }
        window.attributes = params

        // Defaults to 1000 when the extra is missing. The non-null assertion throws if there is no
        // intent.
        val money = intent!!.getIntExtra("money", 1000)
        // The price is stored multiplied by 100, so money 1000 becomes 100000. In this class it is
        // read only as the analytics value after a confirmed Alipay payment.
        PreferenceHelper.getPreferences(applicationContext).edit().putInt("priceNow", money * 100).apply()

        val view =
            LayoutInflater.from(this).inflate(R.layout.dialog_force_quit, null)
        // The dialog is not cancelable, so the user can leave only through one of the two payment
        // rows, and both rows dismiss it first.
        val dialog =
            MaterialDialog(this).cornerRadius(8f)
                .customView(
                    viewRes = R.layout.dialog_vip,
                    view = view,
                    scrollable = false
                ).cancelable(false);
                val clAlipay = view.findViewById<ConstraintLayout>(R.id.cl_alipay);
        clAlipay.setOnClickListener {
            dialog.dismiss()
            // The order uses the unscaled money value, not the priceNow value stored above.
            HttpMethods.getInstance().retrofit.create(ApiService::class.java)
                .makeAlipayOrder(1, money)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer {
                        if (it.code == 200) {
                            // payV2 blocks until the payment completes, so it runs off the main
                            // thread and reports back through mHandler with SDK_PAY_FLAG. The
                            // activity stays open until that message is handled.
                            val runnable = Runnable {
                                val alipay = PayTask(this)
                                val result = alipay.payV2(it.order, true)
                                val msg = Message()
                                msg.what = SDK_PAY_FLAG
                                msg.obj = result
                                mHandler.sendMessage(msg)
                            }
                            val payThread = Thread(runnable)
                            payThread.start()
                        } else {
                            ToastUtils.showToast(applicationContext, it.message)
                            // A failed order finishes the activity at once, because no payment
                            // result will ever arrive.
                            finish()
                        }
                    },
                    Consumer {
                        it.printStackTrace()
                        finish()
                    }
                )
        }
        val clWxpay = view.findViewById<ConstraintLayout>(R.id.cl_wxpay);
        clWxpay.setOnClickListener {
            dialog.dismiss()
            HttpMethods.getInstance().retrofit.create(ApiService::class.java)
                .makeWxOrder(1, money)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    Consumer {
                        if (it.code == 200) {
                            // This flag is set before the request is sent. The activity finishes
                            // right after sendReq and never sees the WeChat payment result, so the
                            // flag is the only record kept here.
                            PreferenceHelper.getPreferences(applicationContext).edit()
                                .putBoolean("isQuite", true).apply()
                            val req = PayReq()
                            req.appId = it.data.appId
                            req.partnerId = it.data.partnerId
                            req.prepayId = it.data.prepayId
                            req.packageValue = it.data.packageValue
                            req.nonceStr = it.data.nonceStr
                            req.timeStamp = it.data.timeStamp
                            req.sign = it.data.sign
                            WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
                                .sendReq(req)
                        } else {
                            ToastUtils.showToast(applicationContext, it.message)
                        }
                        finish()
                    },
                    Consumer {
                        it.printStackTrace()
                        finish()
                    }
                )
        }
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the companion reference that onCreate set.
        instance = null
    }

    companion object {
        private var instance: ForceQuitActivity? = null

    }

    override fun onResume() {
        super.onResume()
    }

    private var resumeTime = 0

}
