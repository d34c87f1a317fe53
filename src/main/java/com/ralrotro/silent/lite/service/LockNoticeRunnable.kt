/*
 * Runnable for the UI thread that picks vendor-specific help text explaining why a whitelisted app
 * failed to open. It shows that text in the lock-notice card and makes the card's left button hide
 * it again.
 */
package com.ralrotro.silent.lite.service

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.ralrotro.silent.lite.DeviceVendor
import com.ralrotro.silent.lite.R

class LockNoticeRunnable(
    private val waiter: AppShowingWaiter
) : Runnable {

    override fun run() {
        // Branches are checked in order, so a device matching blocksAssociatedLaunch gets the
        // first text even if the later vendor check would also match. The else text is the
        // fallback for every other device.
        val msg = if (DeviceVendor.blocksAssociatedLaunch()) {
            "白名单打开失败最常见的情况有以下几种：\n\n1.系统阻断了应用间的关联启动，远离手机试图唤醒白名单软件时，i管家会保留记录，用户可到i管家中-应用管理-权限管理-权限-自启动-关联启动中允许所有远离手机白名单应用的关联启动（注意：是给白名单软件，而非远离手机）;\n\n2.用户为白名单软件加了应用锁或被支付保护等页面覆盖，用户需要将覆盖白名单的软件一同加入白名单。\n查看覆盖白名单的是哪个应用的方法是：在锁机页面点击白名单后，跳转失败，此时锁机界面右上角出现的非白名单软件（桌面除外）即为需要被加入到白名单的应用。"
        } else if (DeviceVendor.isXiaomi()) {
            "白名单打开失败最常见的情况有以下几种：\n\n1.未授予远离手机后台弹出权限页面，请到系统设置-应用管理-远离手机-权限管理中允许该权限;\n\n2.小米手机按下home键后再打开白名单软件会有5秒延迟，因此锁机时建议使用返回键或最近任务键切换应用；\n\n3.用户为白名单软件加了应用锁或被支付保护等页面覆盖，用户需要将覆盖白名单的软件一同加入白名单。\n查看覆盖白名单的是哪个应用的方法是：在锁机页面点击白名单后，跳转失败，此时锁机界面右上角出现的非白名单软件（桌面除外）即为需要被加入到白名单的应用。"
        } else {
            "白名单打开失败最常见的情况有以下几种：\n\n1.系统阻断了应用间的关联启动，远离手机试图唤醒白名单软件时，i管家会保留记录，用户可到i管家中-应用管理-权限管理-权限-自启动-关联启动中允许所有远离手机白名单应用的关联启动;\n\n2.用户为白名单软件加了应用锁或被支付保护等页面覆盖，用户需要将覆盖白名单的软件一同加入白名单。\n查看覆盖白名单的是哪个应用的方法是：在锁机页面点击白名单后，跳转失败，此时锁机界面右上角出现的非白名单软件（桌面除外）即为需要被加入到白名单的应用。"
        }

        waiter.launcher.builder.service.containerLayout.findViewById<CardView>(R.id.cv_lock_notice)
            .visibility = View.VISIBLE

        waiter.launcher.builder.service.containerLayout.findViewById<TextView>(R.id.tv_lock_notice_msg).setText(
            msg
        )
        // setOnClickListener replaces any earlier listener, so repeated notices never stack
        // handlers. Clicking only hides the card and leaves the message text set.
        waiter.launcher.builder.service.containerLayout.findViewById<CardView>(R.id.cv_lock_notice)
            .findViewById<TextView>(R.id.btn_lock_left)
            .setOnClickListener {
                waiter.launcher.builder.service.containerLayout.findViewById<CardView>(R.id.cv_lock_notice)
                    .visibility = View.GONE
            }

    }
}
