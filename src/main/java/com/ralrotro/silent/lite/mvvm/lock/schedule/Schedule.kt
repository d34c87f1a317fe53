package com.ralrotro.silent.lite.mvvm.lock.schedule

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A weekly lock: from start to end time (the end may fall on the next day), on the flagged
 * weekdays, when validate is on. With useTomato the tomato tomatoId runs instead of the end time.
 */
@Entity
data class Schedule(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var tomatoId: Int,
    var startHour: Int,
    var startMinute: Int,
    var validate: Boolean,
    var sunday: Boolean,
    var monday: Boolean,
    var tuesday: Boolean,
    var wednesday: Boolean,
    var thursday: Boolean,
    var friday: Boolean,
    var saturday: Boolean,
    var trend: Int,
    var useTomato: Boolean,
    var endHour: Int,
    var endMinute: Int
) : Parcelable {

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(inParcel: Parcel) : this(
        inParcel.readInt(),
        inParcel.readInt(),
        inParcel.readInt(),
        inParcel.readInt(),
        inParcel.readByte() != 0.toByte(),
        inParcel.readByte() != 0.toByte(),
        inParcel.readByte() != 0.toByte(),
        inParcel.readByte() != 0.toByte(),
        inParcel.readByte() != 0.toByte(),
        inParcel.readByte() != 0.toByte(),
        inParcel.readByte() != 0.toByte(),
        inParcel.readByte() != 0.toByte(),
        inParcel.readInt(),
        inParcel.readByte() != 0.toByte(),
        inParcel.readInt(),
        inParcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(tomatoId)
        parcel.writeInt(startHour)
        parcel.writeInt(startMinute)
        for (flag in listOf(validate, sunday, monday, tuesday, wednesday, thursday, friday, saturday)) {
            parcel.writeByte((if (flag) 1 else 0).toByte())
        }
        parcel.writeInt(trend)
        parcel.writeByte((if (useTomato) 1 else 0).toByte())
        parcel.writeInt(endHour)
        parcel.writeInt(endMinute)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Schedule> {
        override fun createFromParcel(parcel: Parcel) = Schedule(parcel)
        override fun newArray(size: Int) = arrayOfNulls<Schedule?>(size)
    }
}
