package com.ralrotro.silent.lite.mvvm.lock.fast

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A quick-lock length used before: timeLen in minutes, trend counts its uses.
 */
@Entity
data class History(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var title: String,
    var timeLen: Int,
    var now: Long,
    var trend: Int
)
