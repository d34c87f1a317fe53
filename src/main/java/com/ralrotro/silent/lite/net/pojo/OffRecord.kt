package com.ralrotro.silent.lite.net.pojo

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A lock that was ended early: when it started and its length.
 */
@Entity
data class OffRecord(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var startTime: String,
    var length: Int
)
