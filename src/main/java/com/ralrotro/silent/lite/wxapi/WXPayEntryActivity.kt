/*
 * Receives WeChat's callback intents and acts only on payment responses that come while "isQuite"
 * is set. onCreate and onNewIntent pass each intent to the IWXAPI, which in turn calls onReq or
 * onResp. A successful payment is reported to the backend. On code 200 it records an analytics
 * event carrying "priceNow" and sets "forceQuitPayFinish" both in preferences and in MyApp. Every
 * path through onResp ends in finish.
 */
package com.ralrotro.silent.lite.wxapi

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import com.ralrotro.silent.lite.AndroidSchedulers
import com.ralrotro.silent.lite.ApiService
import com.ralrotro.silent.lite.BaseActivity
import com.ralrotro.silent.lite.Consumer
import com.ralrotro.silent.lite.HttpMethods
import com.ralrotro.silent.lite.MyApp
import com.ralrotro.silent.lite.Schedulers
import com.ralrotro.silent.lite.utils.PreferenceHelper
import com.ralrotro.silent.lite.utils.ToastUtils
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent

/**
 * Where WeChat hands back the result of a payment ForceQuitActivity sent. A payment made for a
 * forced quit ("isQuite") ends the lock as ForceQuitActivity's Alipay path does on "9000".
 */
class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        // If the API cannot handle the intent, no callback will follow, so the activity closes at
        // once instead of staying open and empty.
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest callback before it is handled.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
    }

    @SuppressLint("CheckResult")
    override fun onResp(resp: BaseResp) {
        val preferences = PreferenceHelper.getPreferences(applicationContext)
        if (resp.type != ConstantsAPI.COMMAND_PAY_BY_WX || !preferences.getBoolean("isQuite", false)) {
            finish()
            return
        }
        // The flag is cleared before the error code is checked. A failed or cancelled payment
        // therefore also ends the pending force quit, and any repeat callback is ignored.
        preferences.edit().putBoolean("isQuite", false).apply()
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            ToastUtils.showToast(applicationContext, "支付失败")
            finish()
            return
        }
        // The backend is called on an io thread and its answer handled on the main thread. finish
        // runs in both the success and the error consumer, so the activity stays open until the
        // call ends.
        HttpMethods.getInstance().retrofit.create(ApiService::class.java)
            .notifyForceQuitPaid()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    if (it.code == 200) {
                        val map: MutableMap<String, String> = HashMap()
                        map["type"] = "wx"
                        // The event value is the stored "priceNow", or 0 if it was never stored.
                        MobclickAgent.onEventValue(this, "002pay", map, preferences.getInt("priceNow", 0))
                        preferences.edit().putBoolean("forceQuitPayFinish", true).apply()
                        MyApp.getInstance().setForceQuitPayFinish(true)
                    } else {
                        ToastUtils.showToast(applicationContext, it.message)
                    }
                    finish()
                },
                Consumer {
                    it.printStackTrace()
                    finish()
                })
    }
}
