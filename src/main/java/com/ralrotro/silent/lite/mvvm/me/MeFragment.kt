/*
 * Builds the me tab by inflating one TextView row for each Entry into ll_me_entries, in the order
 * of entries. Each row starts its Activity when tapped. Adding a page needs only a new Entry in
 * the list.
 */
package com.ralrotro.silent.lite.mvvm.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.mvvm.VIPActivity
import com.ralrotro.silent.lite.mvvm.lock.LockSettingActivity
import com.ralrotro.silent.lite.mvvm.lock.fast.PermissionActivity

/** The "me" tab: a list of rows, each opening one of the app's pages. */
class MeFragment : Fragment() {

    /** A row: its title and the screen it opens. */
    class Entry(val title: String, val screen: Class<out Activity>)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_me, container, false)
        val list = view.findViewById<LinearLayout>(R.id.ll_me_entries)
        for (entry in entries) {
            // attachToRoot is false so the row takes the list's layout params without being
            // attached yet. addView below attaches it exactly once.
            val row = inflater.inflate(R.layout.item_me_entry, list, false) as TextView
            row.text = entry.title
            // The click runs later, so activity is read at tap time. The !! throws if the fragment
            // is no longer attached by then.
            row.setOnClickListener { startActivity(Intent(activity!!, entry.screen)) }
            list.addView(row)
        }
        return view
    }

    companion object {
        /** The rows in order. */
        val entries = listOf<Entry>(
            Entry("权限设置", PermissionActivity::class.java),
            Entry("锁机设置", LockSettingActivity::class.java),
            Entry("会员", VIPActivity::class.java),
            Entry("关于", AboutActivity::class.java),
            Entry("推荐应用", HutuiActivity::class.java),
        )
    }
}
