package com.ralrotro.silent.lite.mvvm.lock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.ralrotro.silent.lite.R
import com.ralrotro.silent.lite.mvvm.MainActivity.Section
import com.ralrotro.silent.lite.mvvm.showSections
import com.ralrotro.silent.lite.mvvm.lock.fast.FastFragment
import com.ralrotro.silent.lite.mvvm.lock.tomato.TomatoFragment
import com.ralrotro.silent.lite.mvvm.lock.schedule.ScheduleFragment

/** The lock tab: its pages (quick lock, tomato tasks, schedules) under a tab strip. */
class LockFragment : Fragment() {

    /** A page that reloads its data from the database on refresh(). */
    interface Page {
        fun refresh()
    }

    /** In tab order. */
    private val pages = listOf(
        Section("快速锁机") { FastFragment() },
        Section("番茄任务") { TomatoFragment() },
        Section("定时锁机") { ScheduleFragment() },
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_lock, container, false)
        view.findViewById<TabLayout>(R.id.tl_lock).showSections(childFragmentManager, R.id.fl_lock, "page", pages)
        return view
    }

    /** Reloads the data of every page made so far. */
    fun refresh() {
        for (fragment in childFragmentManager.fragments) (fragment as? Page)?.refresh()
    }
}
