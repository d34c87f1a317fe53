/*
 * A Room entity for one segment of a tomato that can also travel through a Parcel, for example in
 * an Intent or a Bundle. writeToParcel writes the four ints in the order id, tomatoId, time, type,
 * and the parcel constructor reads them back in that same order.
 */
package com.ralrotro.silent.lite.mvvm.lock.tomato

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One segment of a tomato: time minutes long, type 1 locks and 0 rests.
 */
@Entity
data class SubTime(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var tomatoId: Int,
    var time: Int,
    var type: Int
) : Parcelable {

    /**
     * A segment not stored yet: id and tomatoId are set when its tomato is saved.
     */
    constructor(time: Int, type: Int) : this(0, 0, time, type)

    /**
     * This must read in writeToParcel's order, because changing one side alone would shift every
     * field by one.
     */
    constructor(inParcel: Parcel) : this(inParcel.readInt(), inParcel.readInt(), inParcel.readInt(), inParcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(tomatoId)
        parcel.writeInt(time)
        parcel.writeInt(type)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SubTime> {
        override fun createFromParcel(parcel: Parcel) = SubTime(parcel)
        override fun newArray(size: Int) = arrayOfNulls<SubTime?>(size)
    }
}
