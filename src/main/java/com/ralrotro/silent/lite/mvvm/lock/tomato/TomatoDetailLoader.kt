package com.ralrotro.silent.lite.mvvm.lock.tomato

import com.ralrotro.silent.lite.db.AppDatabase
import com.ralrotro.silent.lite.Function

internal class TomatoDetailLoader(private val database: AppDatabase): Function<List<Tomato>,List<Tomato>> {
    // Fills each tomato with its sub-time list and white list from the database.
    override fun apply(it: List<Tomato>): List<Tomato> {
        // Two database queries run per tomato.
        it.forEach {tomato ->
            tomato.subTimeList = database.tomatoDao().getSubTimes(tomato.id)
            tomato.whiteList = database.tomatoDao().getWhiteApps(tomato.id)
        }
        // Returns the same list, mutated in place; an empty list passes through untouched.
        return it
    }
}
