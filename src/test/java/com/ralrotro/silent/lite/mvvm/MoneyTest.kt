/*
 * Covers how a running lock ends through payment. The TomatoService lock view shows a forced-quit
 * button, which starts ForceQuitActivity with the stored amount, and its dialog pays by Alipay or
 * WeChat. The VIP page is opened from the 我的 tab. Each test runs against StandInServer on a free
 * port: startServer points HttpMethods at it, and stopServer stops it, clears the base URL and
 * resets PayTask's paid answer, so a paid answer does not carry into the next test. Work runs on
 * other threads, so waitFor polls while draining the main looper, and lockEnded tells whether the
 * service stopped itself.
 */
package com.ralrotro.silent.lite.mvvm

import android.content.Intent
import android.content.pm.*
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.google.android.material.tabs.TabLayout
import com.ralrotro.silent.lite.*
import com.ralrotro.silent.lite.mvvm.lock.LockSettingActivity
import com.ralrotro.silent.lite.mvvm.lock.tomato.SubTime
import com.ralrotro.silent.lite.mvvm.lock.tomato.Tomato
import com.ralrotro.silent.lite.server.StandInServer
import com.ralrotro.silent.lite.service.TomatoService
import com.ralrotro.silent.lite.utils.PreferenceHelper
import com.ralrotro.silent.lite.utils.TimeUtils
import com.ralrotro.silent.lite.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.*
import java.time.Duration

/** Ending a running lock by payment (lock view button, ForceQuitActivity, Alipay, WeChat) and the VIP page. */
@RunWith(RobolectricTestRunner::class)
class MoneyTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceHelper.getPreferences(app)
    private var port = 0

    @Before
    fun startServer() {
        port = StandInServer.start(0)
        HttpMethods.setBaseUrl("http://127.0.0.1:$port/")
    }

    @After
    fun stopServer() {
        StandInServer.stop(port)
        HttpMethods.setBaseUrl(null)
        PayTask.setAnswerPaid(false)
    }

    /**
     * Checks up to 3000 times, 10 ms apart, which is about 30 s, and runs main-looper work between
     * checks so that callbacks posted from other threads are delivered. The final assertTrue fails
     * the test if the condition is still false.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 3000) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(done())
    }

    private fun lockEnded(lock: ServiceController<TomatoService>): Boolean {
        // Advances the main looper's clock by a second first, so work the service posts with a
        // delay of up to a second runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return shadowOf(lock.get()).isStoppedBySelf
    }

    /** Starts a lock allowing a break, 5 yuan stored as its price, and presses its forced-quit button. */
    private fun quitFromLock(): Pair<ServiceController<TomatoService>, ForceQuitActivity> {
        // 5 is the amount ForceQuitActivity must receive below; the second key gets the current
        // date and time.
        prefs.edit().putInt("unlock_money", 5).putString("djkjk77n432kk56b6m5k4", TimeUtils.getCurrentDateTime()).commit()
        val tomato = Tomato(0, "读书", mutableListOf(SubTime(25, 1)), mutableListOf(), true, false, false, false, false, 1, false)
        val lock = Robolectric.buildService(TomatoService::class.java).create()
        // One created service gets two start commands, first without a break and then with one, to
        // show that the button's visibility follows allowBreak on each start. The lock left
        // running allows a break.
        for (allowBreak in listOf(false, true)) {
            tomato.allowBreak = allowBreak
            lock.withIntent(Intent(app, TomatoService::class.java).putExtra("tomato", tomato)).startCommand(0, 1)
            assertEquals(allowBreak, lock.get().containerLayout.findViewById<View>(R.id.btn_force_quit).visibility == View.VISIBLE)
        }
        lock.get().containerLayout.findViewById<View>(R.id.btn_force_quit).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(5, intent.getIntExtra("money", 0))
        // Robolectric does not launch started activities, so the captured intent is built into
        // ForceQuitActivity by hand; setup runs its lifecycle.
        val activity = Robolectric.buildActivity(ForceQuitActivity::class.java, intent).setup().get()
        // The price is stored in hundredths: 5 × 100 = 500.
        assertEquals(500, prefs.getInt("priceNow", 0))
        return lock to activity
    }

    /**
     * Clicks a payment choice in the latest dialog, the one ForceQuitActivity showed.
     */
    private fun pay(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    @Test
    fun alipayOrderUnpaidKeepsTheLockAndPaidByTheTestEndsIt() {
        val (lock, activity) = quitFromLock()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.cl_wxpay))
        pay(R.id.cl_alipay)
        waitFor { activity.isFinishing }
        // The logged order carries the amount as 5, the figure received, not the 500 stored.
        assertTrue(ShadowLog.getLogsForTag("PayTask").last().msg.contains("total_amount=5&"))
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        assertFalse(prefs.getBoolean("forceQuitPayFinish", false))
        assertFalse(lockEnded(lock))

        // From here on PayTask answers as paid. The first ForceQuitActivity has finished, so the
        // button is pressed again and the new activity is built from the next started intent.
        PayTask.setAnswerPaid(true)
        lock.get().containerLayout.findViewById<View>(R.id.btn_force_quit).performClick()
        val again = Robolectric.buildActivity(ForceQuitActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        pay(R.id.cl_alipay)
        waitFor { again.isFinishing }
        // set only when the server answered 200 to forceQuitPaid, having found the open order
        assertTrue(MyApp.getInstance().isForceQuitPayFinish())
        assertTrue(lockEnded(lock))
    }

    @Test
    fun weChatOrderGoesToWeChatAndItsPaidAnswerEndsTheLock() {
        // WeChat installed as the real SDK checks it: its certificate and its pay entry
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
            .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        val meta = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay") }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(signature))
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm"; metaData = meta }
        })
        val (lock, activity) = quitFromLock()
        pay(R.id.cl_wxpay)
        waitFor { activity.isFinishing }
        // The order goes to WeChat as an activity start aimed at its package. The extras unpack
        // into a PayReq filled from the server's answer.
        val sent = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", sent.component!!.packageName)
        val req = PayReq().apply { fromBundle(sent.extras) }
        assertEquals(listOf("wx-stand-in", "1900000001", "prepay1", "Sign=WXPay"),
            listOf(req.appId, req.partnerId, req.prepayId, req.packageValue))
        // Only the shape of the signature and the nonce is checked: 64 upper-case hex characters
        // and 32 characters.
        assertTrue(req.sign.matches(Regex("[0-9A-F]{64}")) && req.nonceStr.length == 32)
        // isQuite is true between sending the order and WeChat's answer, and the lock is still
        // running at this point.
        assertTrue(prefs.getBoolean("isQuite", false))
        assertFalse(lockEnded(lock))

        // WeChat answers "paid" through the SDK's channel to the app's WXPayEntryActivity.
        val args = MMessageActV2.Args().apply {
            targetPkgName = app.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            content = "weixin://pay"
            // The answer is a PayResp left at its defaults; the end of the test shows the app
            // treats it as paid.
            bundle = Bundle().also { PayResp().toBundle(it) }
        }
        assertTrue(MMessageActV2.send(app, args))
        // send only starts WXPayEntryActivity. The started intent is captured, given the token
        // extra, and built by hand.
        val answer = shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java, answer).setup().get()
        waitFor { entry.isFinishing }
        assertFalse(prefs.getBoolean("isQuite", true))
        assertTrue(lockEnded(lock))
    }

    @Test
    fun meTabOpensLockSettingsAndTheVipPageWithTheServersNoticeAndPrices() {
        // The channel stored here must appear in the MobclickAgent log that is written when the
        // VIP page opens.
        prefs.edit().putString("channel", "room").commit()
        val main = AppStarter.launch()
        val tabs = main.findViewById<TabLayout>(R.id.tl_main)
        tabs.getTabAt(tabs.tabCount - 1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val entries = main.findViewById<LinearLayout>(R.id.ll_me_entries)
        // Finds the entry among the TextView children of ll_me_entries by its exact text and
        // clicks it; first throws if no entry matches.
        fun open(title: String) = (0 until entries.childCount).map { entries.getChildAt(it) as TextView }
            .first { it.text == title }.performClick()

        open("锁机设置")
        assertEquals(LockSettingActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        open("会员")
        val vip = Robolectric.buildActivity(VIPActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").any { it.msg.contains("channel=room") })
        val prices = vip.findViewById<LinearLayout>(R.id.ll_vip_prices)
        // The price rows arrive from the server asynchronously. Only rows 1 and 2 are compared
        // below, so row 0 stays out of the check.
        waitFor { prices.childCount == 3 }
        assertEquals("VIP lifts the task and schedule limits", vip.findViewById<TextView>(R.id.tv_vip_notice).text.toString())
        assertEquals(listOf("30天  ¥12  原价¥18  one month", "365天  ¥68  原价¥128  one year"),
            (1..2).map { (prices.getChildAt(it) as TextView).text.toString() })
    }
}
