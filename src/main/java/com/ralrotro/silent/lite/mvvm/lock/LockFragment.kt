package com.ralrotro.silent.lite.mvvm.lock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.mvvm.lock.fast.FastFragment
import com.ralrotro.silent.lite.mvvm.lock.tomato.TomatoFragment
import com.ralrotro.silent.lite.mvvm.lock.schedule.ScheduleFragment

/** The lock tab: its pages (quick lock, tomato tasks, schedules) under a tab strip. */
class LockFragment : Fragment() {

    /** A page that reloads its data from the database on refresh(). */
    interface Page {
        fun refresh()
    }

    /** A page: its tab title and how its fragment is made. */
    class PageEntry(val title: String, val create: () -> Fragment)

    /** In tab order; the issue bringing each page adds its line. */
    private val pages = listOf<PageEntry>(
        PageEntry("快速锁机") { FastFragment() },
        PageEntry("番茄任务") { TomatoFragment() },
        PageEntry("定时锁机") { ScheduleFragment() },
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_lock, container, false)
        val tabLayout = view.findViewById<TabLayout>(R.id.tl_lock)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showPage(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        for (page in pages) tabLayout.addTab(tabLayout.newTab().setText(page.title))
        return view
    }

    /** Shows the page at index, making its fragment the first time, and hides the others. */
    private fun showPage(index: Int) {
        val transaction = childFragmentManager.beginTransaction()
        for (i in pages.indices) {
            val fragment = childFragmentManager.findFragmentByTag("page$i")
            when {
                i == index && fragment == null -> transaction.add(R.id.fl_lock, pages[i].create(), "page$i")
                i == index -> transaction.show(fragment!!)
                fragment != null -> transaction.hide(fragment)
            }
        }
        transaction.commit()
    }

    /** Reloads the data of every page made so far. */
    fun refresh() {
        for (fragment in childFragmentManager.fragments) (fragment as? Page)?.refresh()
    }
}
